/*
 * Holds the state of a stock detail screen and exposes it to the UI as LiveData. The use case's
 * stock flow supplies the current stock, and each distinct commKey from that flow starts a
 * long-polling loop. Each poll updates the top info, merges new chart points into the trend data
 * and posts tick info, then polls again with the status code the server returned. River chart data
 * is fetched separately for the selected evaluation page and year range. The value interval and
 * the potential reward are picked by the PE/PB page, taken either from the current stock or from a
 * StockInfo passed in.
 */
package com.privovio.dalbetix.view.stock

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.privovio.backend2.base.extension.toJsonArrayString
import com.privovio.backend2.realtimeaftermarket.service.api.getmarketnewtick.MarketChartData
import com.privovio.backend2.realtimeaftermarket.service.api.getsinglenewtick.SingleStockNewTick
import com.privovio.dalbetix.model.EvaluationMethodPage
import com.privovio.dalbetix.model.marketdata.PollingTickInfo
import com.privovio.dalbetix.model.repository.TalleTraRepository
import com.privovio.dalbetix.model.stockdata.TrendChartData
import com.privovio.dalbetix.model.stockdata.TrendData
import com.privovio.dalbetix.model.stockdata.TalleTraData
import com.privovio.dalbetix.model.stockdata.TalleTraRiverDataForChart
import com.privovio.dalbetix.model.stockdata.TalleTraTopInfoData
import com.privovio.dalbetix.model.stockinfo.StockInfo
import com.privovio.dalbetix.model.stockinfo.ValueIntervalEnum
import com.privovio.dalbetix.model.talletra.TalleTraUseCase
import com.privovio.dalbetix.utils.extention.toTrendChartDataList
import com.privovio.dalbetix.utils.extention.toTalleTraTopInfoData
import com.privovio.dalbetix.view.stock.tabfragment.river.RiverYearDataEnum
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class TalleTraViewModel(
    private val repository: TalleTraRepository,
    private val gson: Gson,
    private val talleTraUseCase: TalleTraUseCase
) :
    ViewModel() {

    /**
     * 獨立出來給長輪詢用
     */
    private var longPollingJob: Job? = null

    /**
     * 目前所在位置
     */
    private var currentPosition = 0

    /**
     * 目前顯示的目標
     */
    val currentStock = talleTraUseCase.getStockFlow()
        .flowOn(Dispatchers.IO)
        .asLiveData(context = viewModelScope.coroutineContext)

    /**
     * commKeyList
     */
    val commonKeyList = mutableListOf<String>()

    /**
     * 目前commKey
     */
    val currentCommKey = talleTraUseCase.getStockFlow()
        .map { it.commKey }
        .distinctUntilChanged()
        .flowOn(Dispatchers.IO)
        .asLiveData(context = viewModelScope.coroutineContext)

    /**
     * 目前持有公司
     */
    val currentCommonKey: String
        get() = currentStock.value?.commKey ?: ""

    /**
     * 目前持有公司名稱
     */
    val currentStockName: String
        get() = currentStock.value?.name ?: ""

    private val potentialReward = MutableLiveData<Double>()

    /**
     * 潛力獎勵/報酬
     */
    val potential: LiveData<Double> = potentialReward

    private val valueIntervalMutable = MutableLiveData<ValueIntervalEnum>()

    /**
     * 股票內在價值區間
     */
    val valueInterval: LiveData<ValueIntervalEnum> = valueIntervalMutable

    private val _evaluationMethodPage = MutableLiveData<EvaluationMethodPage>()

    /**
     * 目前評估方式
     */
    val evaluationMethodPage: LiveData<EvaluationMethodPage> = _evaluationMethodPage

    private val topInfoMutable = MutableLiveData<TalleTraTopInfoData>()

    /**
     * top部分資料
     */
    val topInfo: LiveData<TalleTraTopInfoData> = topInfoMutable

    /**
     * 長輪詢
     */
    fun startLongPolling(commonKey: String, statusCode: String) {
        cancelLongPollingJob()
        // Each new poll is launched by calling startLongPolling again from inside this coroutine,
        // which cancels the stored job before replacing it, so longPollingJob always refers to the
        // most recent poll.
        longPollingJob = viewModelScope.launch {
            // When the result holds no value, nothing is updated and no further poll is launched,
            // so polling stops until startLongPolling is called again.
            val tickResult = repository.getSingleStockLongNewTick(commonKey, statusCode)
            tickResult.getOrNull()?.let { singleStockTickResult ->
                singleStockTickResult.toTalleTraTopInfoData()?.apply {
                    topInfoMutable.value = this
                }
                val chartdata = singleStockTickResult.toTrendChartDataList()
                // The trend data already on screen is read before merging, so new points extend it
                // rather than replacing it.
                val trendData: TrendData? = trendChartDataMutable.value
                // Chart merging happens only when the result carries chartData; tick info below is
                // posted either way.
                singleStockTickResult.chartData?.let {
                    val newTrendData = if (trendData == null) {
                        createTrendData(chartdata, singleStockTickResult)
                    } else {
                        // Earlier points are kept only when the result's commkey matches the
                        // stored stockId, so switching stocks starts the chart from the new points
                        // alone.
                        val listHead: List<TrendChartData> =
                            if (singleStockTickResult.commkey == trendData.stockId) {
                                trendData.list
                            } else {
                                emptyList()
                            }
                        // The head list is copied here and added again below; toSet removes the
                        // exact duplicates this creates.
                        var nList: MutableList<TrendChartData> = listHead.toMutableList()
                        if (listHead.isEmpty()) {
                            nList.addAll(chartdata)
                        } else {
                            nList.addAll(listHead)
                            nList.addAll(chartdata)
                            val uniqueList = nList.toSet()
                            // associateBy keeps the last point for each minutes value, and new
                            // points come after old ones, so a newer point replaces an older one
                            // for the same minute while keeping that minute's first position; for
                            // example old [1:A, 2:B] plus new [2:B', 3:C] gives [1:A, 2:B', 3:C].
                            nList = uniqueList.associateBy { it.minutes }.values.toMutableList()
                        }
                        createTrendData(nList, singleStockTickResult)
                    }
                    // A null from createTrendData, caused by a missing required field, leaves the
                    // previous trend data unchanged.
                    newTrendData?.let { data ->
                        trendChartDataMutable.value = data
                    }
                }
                // Tick info is posted on every result that has a value, including the last one
                // before the market closes.
                tickInfoMutable.value = PollingTickInfo(
                    commonKey = singleStockTickResult.commkey,
                    openPrice = singleStockTickResult.openPrice,
                    highPrice = singleStockTickResult.ceilingPrice,
                    lowPrice = singleStockTickResult.lowestPrice,
                    refPrice = singleStockTickResult.refPrice,
                    salePrice = singleStockTickResult.closePrice,
                    totalVolume = singleStockTickResult.totalQty?.toLong(),
                    tickTime = singleStockTickResult.marketTime,
                    quoteChange = singleStockTickResult.quoteChange,
                    chartData = singleStockTickResult.chartData?.map {
                        MarketChartData(
                            closePrice = it?.closePrice,
                            openPrice = it?.openPrice,
                            highestPrice = it?.highestPrice,
                            lowestPrice = it?.lowestPrice,
                            time = it?.time?.toInt(),
                            volumn = it?.volumn?.toLong()
                        )
                    }
                )
                // A closed market ends the loop after this result has been posted.
                singleStockTickResult.isCloseMarket?.also { isClose ->
                    if (isClose) {
                        return@launch
                    }
                }
                singleStockTickResult.isSuccess?.also { isOK ->
                    if (isOK) {
                        // A new poll is launched only when isSuccess is true and a statusCode is
                        // present; that code is passed to the next request in place of the
                        // previous one.
                        val newStatusCode = singleStockTickResult.statusCode ?: return@launch
                        startLongPolling(commonKey, newStatusCode)
                    }
                }
            }
        }
    }

    /**
     * 創造TrendData
     */
    private fun createTrendData(
        list: List<TrendChartData>,
        singleStockTickResult: SingleStockNewTick
    ): TrendData? {
        // Each required field uses an elvis return, so one missing value makes the whole result
        // null instead of a partly filled TrendData.
        return TrendData(
            list = list,
            refPrice = (singleStockTickResult.refPrice ?: return null).toFloat(),
            limitUp = (singleStockTickResult.limitUp ?: return null).toFloat(),
            limitDown = (singleStockTickResult.limitDown ?: return null).toFloat(),
            stockId = singleStockTickResult.commkey ?: return null,
            highestPrice = (singleStockTickResult.ceilingPrice ?: return null).toFloat(),
            lowestPrice = (singleStockTickResult.lowestPrice ?: return null).toFloat(),
            tickQty = (singleStockTickResult.tickQty ?: return null).toFloat(),
            totalQty = (singleStockTickResult.totalQty ?: return null).toFloat(),
            buyPrice = (singleStockTickResult.buyPr1 ?: return null).toFloat(),
            sellPrice = (singleStockTickResult.sellPr1 ?: return null).toFloat(),
            openPrice = (singleStockTickResult.openPrice ?: return null).toFloat(),
            prefClose = (singleStockTickResult.prevClose ?: return null).toFloat()
        )
    }

    fun getEvaluationPage(): EvaluationMethodPage? {
        return _evaluationMethodPage.value
    }

    /**
     * 取消longPollingJob
     */
    fun cancelLongPollingJob() {
        longPollingJob?.cancel()
    }

    /**
     * 目前chart類型
     */
    private val riverYearEnumMutable = MutableLiveData<RiverYearDataEnum>()
    val riverYearEnum: LiveData<RiverYearDataEnum> = riverYearEnumMutable
    /**
     * Falls back to ONE while no year range has been chosen; updateRiverData uses the same
     * default.
     */
    fun getRiverYearEnum(): RiverYearDataEnum {
        return riverYearEnumMutable.value ?: RiverYearDataEnum.ONE
    }

    private val riverDataMutable = MutableLiveData<List<TalleTraRiverDataForChart>>()
    val riverData: LiveData<List<TalleTraRiverDataForChart>> = riverDataMutable

    /**
     * 趨勢圖資料
     */
    private val trendChartDataMutable = MutableLiveData<TrendData>()
    val trendChartData: LiveData<TrendData> = trendChartDataMutable

    private val tickInfoMutable = MutableLiveData<PollingTickInfo>()

    /**
     * 秒數/分鐘 交易資訊
     */
    val tickInfo: LiveData<PollingTickInfo> = tickInfoMutable

    /**
     * 取得目前所在位置
     */
    fun getCurrentPosition(): Int {
        return currentPosition
    }

    fun updateValueInterval(page: EvaluationMethodPage) {
        // Does nothing when no stock has been loaded yet; otherwise it picks the PE or PB interval
        // of the current stock.
        valueIntervalMutable.value = (currentStock.value ?: return).run {
            when (page) {
                EvaluationMethodPage.PE -> peValueInterval
                EvaluationMethodPage.PB -> pbValueInterval
            }
        }
    }

    fun updateValueInterval(stockInfo: StockInfo) {
        // Does nothing while no evaluation page has been set; the page stored in the view model
        // decides which interval of the given StockInfo is used.
        valueIntervalMutable.value = (_evaluationMethodPage.value ?: return).run {
            when (this) {
                EvaluationMethodPage.PE -> stockInfo.peValueInterval
                EvaluationMethodPage.PB -> stockInfo.pbValueInterval
            }
        }
    }

    fun updatePotentialReward(page: EvaluationMethodPage) {
        // A missing reward is posted as 0.0 rather than skipped, so observers always get a number
        // once a stock is loaded.
        potentialReward.value = (currentStock.value ?: return).run {
            when (page) {
                EvaluationMethodPage.PE -> pePotentialReward ?: 0.0
                EvaluationMethodPage.PB -> pbPotentialReward ?: 0.0
            }
        }
    }

    fun updatePotentialReward(stockInfo: StockInfo) {
        // Does nothing until an evaluation page is set; a missing reward becomes 0.0, as in the
        // page-based overload.
        potentialReward.value = (_evaluationMethodPage.value ?: return).run {
            when (this) {
                EvaluationMethodPage.PE -> stockInfo.pePotentialReward ?: 0.0
                EvaluationMethodPage.PB -> stockInfo.pbPotentialReward ?: 0.0
            }
        }
    }

    fun initStockList(list: List<String>, entrancePosition: Int) {
        // The local list and position are set before the use case is told, so getCurrentPosition
        // matches the entrance position once this coroutine runs.
        viewModelScope.launch {
            this@TalleTraViewModel.commonKeyList.clear()
            this@TalleTraViewModel.commonKeyList.addAll(list)
            this@TalleTraViewModel.currentPosition = entrancePosition
            talleTraUseCase.setCommKeyList(list)
            talleTraUseCase.setCurrentPosition(entrancePosition)
            // An empty TrendData is posted so the next poll takes the merge branch with an empty
            // head, and the chart is rebuilt from the new points only.
            trendChartDataMutable.value = TrendData(emptyList())
        }
    }

    fun rePostChartData() {
        // Assigning the current value again makes observers receive it once more.
        trendChartDataMutable.value = trendChartDataMutable.value
    }

    fun reTriggerRiverData() {
        // Re-posts only when data exists, so observers never receive a null here.
        riverDataMutable.value?.let { nowData ->
            riverDataMutable.value = nowData
        }
    }

    /**
     * 更新目前股票
     */
    fun updateCurrentStock(currentStockPosition: Int) {
        viewModelScope.launch {
            // If the use case's stock flow then emits a new commKey, the collector in init
            // restarts polling for that stock.
            currentPosition = currentStockPosition
            talleTraUseCase.setCurrentPosition(getCurrentPosition())
        }
    }

    /**
     * 更新評估方式
     */
    fun updateEvaluationPage(evaluationPage: EvaluationMethodPage) {
        _evaluationMethodPage.value = evaluationPage
        // Changing the page always fetches river data again for the new evaluation method.
        updateRiverData()
    }

    /**
     * 接收River Data
     */
    private var riverDataJob: Job? = null
    fun updateRiverData() {
        // Cancelling the earlier request keeps a slower, older response from overwriting data for
        // the current selection.
        riverDataJob?.cancel()
        // The year range is read before launching, so the request uses the range selected at call
        // time.
        val riverYear = riverYearEnumMutable.value ?: RiverYearDataEnum.ONE
        riverDataJob = viewModelScope.launch {
            // Prefers the distinct commKey LiveData and falls back to the current stock; with
            // neither, or with no evaluation page, nothing is fetched.
            val commKey = currentCommKey.value ?: currentStock.value?.commKey ?: return@launch
            val evaluationType = _evaluationMethodPage.value ?: return@launch
            val result = repository.getRiverChartData(
                commKey,
                riverYear.dataCount,
                evaluationType.dTNONumber,
            )
            if (result.isSuccess) {
                val list = result.getOrThrow()
                Log.d("TEST_UPDATE", list.toString())
                // The repository's list is turned into a JSON array string and parsed back through
                // a TypeToken into TalleTraData, then each item is mapped to a chart entry.
                val talleTraList: List<TalleTraData> =
                    gson.fromJson(list.toJsonArrayString(),
                        object : TypeToken<List<TalleTraData>>() {}.type)
                riverDataMutable.value = talleTraList.map { it.toRiverData() }
            }
            // A failure is only logged, so the last river data stays on screen.
            result.exceptionOrNull()?.apply {
                Log.d("TEST_UPDATE", this.toString())
            }
        }
    }

    /**
     * 更新目前大河圖天數
     */
    fun updateRiverYearEnum(riverYearDataEnum: RiverYearDataEnum) {
        // Only stores the choice; updateRiverData must be called afterwards to fetch data for the
        // new range.
        riverYearEnumMutable.value = riverYearDataEnum
    }

    /**
     * 監聽目前誰在[此頁面]
     */
    init {
        // distinctUntilChanged keeps repeated emissions of the same stock from restarting polling,
        // and each new stock starts with status code "0".
        viewModelScope.launch {
            talleTraUseCase.getStockFlow()
                .map { it.commKey }
                .distinctUntilChanged().collect {
                    startLongPolling(it, "0")
                }
        }
    }
}
