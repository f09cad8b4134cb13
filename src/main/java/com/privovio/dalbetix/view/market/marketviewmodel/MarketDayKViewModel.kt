/*
 * Holds the state for a daily K-line chart: fetched K-line rows paired with the latest polled
 * tick, the latest tick on its own, and two toggle streams for the short and long moving-average
 * lines. The tick reaches the chart in two ways. updateNewTickInfo posts each tick on its own, and
 * updateMarketKLineData bundles whatever tick is current into the pair it publishes.
 */
package com.privovio.dalbetix.view.market.marketviewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.privovio.community.utils.SingleLiveEvent
import com.privovio.dalbetix.model.marketdata.CommonKLineData
import com.privovio.dalbetix.model.marketdata.PollingTickInfo
import com.privovio.dalbetix.model.repository.MarketKLineDataRepository
import kotlinx.coroutines.launch

class MarketDayKViewModel(private val marketKLineDataRepository: MarketKLineDataRepository) : ViewModel() {

    private val commonKLineDataSource = MutableLiveData<Pair<List<CommonKLineData>, PollingTickInfo?>>()
    val commonKLineData: LiveData<Pair<List<CommonKLineData>, PollingTickInfo?>>
        get() = commonKLineDataSource

    private val newTickInfoSource = MutableLiveData<PollingTickInfo>()
    val newTickInfo: LiveData<PollingTickInfo>
        get() = newTickInfoSource

    private val shortMaIsCheckedSource = SingleLiveEvent<Boolean>()
    val shortMaIsChecked: LiveData<Boolean>
        get() = shortMaIsCheckedSource

    private val longMaIsCheckedSource = SingleLiveEvent<Boolean>()
    val longMaIsChecked: LiveData<Boolean>
        get() = longMaIsCheckedSource

    fun updateLongMaIsChecked(isChecked: Boolean) {
        longMaIsCheckedSource.value = isChecked
    }

    fun updateMarketKLineData() {
        viewModelScope.launch {
            val result = marketKLineDataRepository.getKLineData()
            // A failed fetch gives an empty list rather than an error. Rows whose conversion
            // returns null are dropped.
            val transformedResult = result.getOrNull()?.mapNotNull { it.toCommonKLineData() } ?: listOf()
            // The tick is read when the fetch completes, not when it starts. It is null if no tick
            // has been posted yet.
            commonKLineDataSource.value = Pair(transformedResult, newTickInfo.value)
        }
    }

    fun updateNewTickInfo(pollingTickInfo: PollingTickInfo) {
        this.newTickInfoSource.value = pollingTickInfo
    }

    fun updateShortMaIsChecked(isChecked: Boolean) {
        shortMaIsCheckedSource.value = isChecked
    }
}
