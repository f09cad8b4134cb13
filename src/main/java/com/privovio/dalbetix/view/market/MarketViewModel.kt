/*
 * Loads the recommended index text and polls the newest market tick, publishing every result
 * through LiveData for the screen to observe. fetchMarketTick cancels any running poll job and
 * requests the tick for a status code. On success it posts the first tick info, appends that
 * tick's chart points to a list kept across calls, and posts the whole list paired with that tick.
 * While the market is open and the response succeeds, it calls itself with the tick's status code,
 * so each reply triggers the next request.
 */
package com.privovio.dalbetix.view.market

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.privovio.dalbetix.model.customgroup.CustomGroupUseCase
import com.privovio.dalbetix.model.marketdata.BaseChartData
import com.privovio.dalbetix.model.marketdata.PollingTickInfo
import com.privovio.dalbetix.model.repository.MarketNetTickRepository
import com.privovio.dalbetix.utils.Logger
import com.privovio.dalbetix.utils.extention.toBaseMarketChartData
import com.privovio.dalbetix.utils.extention.toMarketTickInfo
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 大盤的viewModel
 */
class MarketViewModel(
    private val customGroupUseCase: CustomGroupUseCase,
    private val marketNetTickRepository: MarketNetTickRepository
) : ViewModel() {
    private val mutableCommand = MutableLiveData<String>()
    val command: LiveData<String> = mutableCommand

    private val mutableCapitalPercent = MutableLiveData<String>()
    val capitalPercent: LiveData<String> = mutableCapitalPercent

    private val mutablePollingTickInfo = MutableLiveData<PollingTickInfo>()
    val pollingTickInfo: LiveData<PollingTickInfo> = mutablePollingTickInfo


    //歷史tick data 和最新一筆資料
    private val mutableChartDataList =
        MutableLiveData<Pair<List<BaseChartData>, PollingTickInfo>>()
    val chartDataList: LiveData<Pair<List<BaseChartData>, PollingTickInfo>> = mutableChartDataList

    /**
     * Holds the coroutine of the current polling request; replaced on every fetchMarketTick call.
     */
    private var statusJob: Job? = null

    /**
     * A failed result is ignored here, so the capital percent and command keep their previous
     * values.
     */
    fun getRecommendIndexData() {
        viewModelScope.launch {
            val result = customGroupUseCase.getRecommendIndexData()
            result.onSuccess {
                mutableCapitalPercent.value = it.capitalPercent
                mutableCommand.value = it.commend
            }
        }
    }

    fun fetchMarketTick(statusCode: String?) {
        // Cancelling first keeps a single polling chain alive even when fetchMarketTick is called
        // again from outside while a request is pending.
        statusJob?.cancel()
        statusJob = viewModelScope.launch {
            marketNetTickRepository.getMarketNewTick(
                statusCodes = statusCode ?: "0"
            ).onSuccess {
                // A missing closed flag counts as closed, so polling stops rather than looping on
                // unknown state.
                val marketClosed = it.isMarketClosed ?: true
                // Only the first tick info entry is used; a null or empty set posts nothing and
                // ends polling.
                val map = it.tickInfoSet?.firstOrNull()?.toMarketTickInfo()
                //統一用即時資料來累積
                map?.let { pollingTickInfo ->
                    mutablePollingTickInfo.value = pollingTickInfo
                    val newData =
                        pollingTickInfo.chartData?.map {
                            it.toBaseMarketChartData()
                        } ?: emptyList()

                    // Nothing in this class clears the list, so points from every successful poll
                    // keep piling up for the ViewModel's lifetime.
                    accumulatedChartData.addAll(newData)

                    // The pair carries the same mutable list instance each time, not a copy, so
                    // observers see later appends too.
                    mutableChartDataList.value =
                        Pair(accumulatedChartData, pollingTickInfo)



                    // For example, a reply whose tick has status code 12 and an open market leads
                    // straight to a request with "12".
                    if (!marketClosed && it.isResponseSuccess) {
                        fetchMarketTick(pollingTickInfo.statusCode.toString())
                    }

                }
            }.onFailure {
                Logger.log(TAG, "onFailure : $it")
            }
        }
    }

    /**
     * Starts polling from status "0", which is the same code fetchMarketTick uses for a null
     * argument.
     */
    fun getMarketNewTick(){
        viewModelScope.launch {
            fetchMarketTick("0")
        }
    }


    //這邊將開市以來的tick data做個收集
    private val accumulatedChartData = mutableListOf<BaseChartData>()

    /**
     * chart的資料
     * 讓mpAndroidLib再處理一次
     */
    fun rePostChartData() {
        // Setting LiveData to the value it already holds still dispatches to observers, which
        // makes the chart redraw; nothing is sent before the first tick arrives.
        mutableChartDataList.value?.let {
            mutableChartDataList.value = it
        }
    }

    companion object {
        private const val TAG = "MarketViewModel"
    }
}
