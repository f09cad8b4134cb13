/*
 * Fetches river-chart data for a chosen duration on viewModelScope. It publishes the result
 * through marketRiverChartData, or the thrown error through errorMessage, so observers need to
 * watch both streams.
 */
package com.privovio.dalbetix.view.market.marketviewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.privovio.dalbetix.model.marketdata.MarketRiverChartData
import com.privovio.dalbetix.model.repository.MarketNetTickRepository
import com.privovio.dalbetix.view.market.RiverChartDurationEnum
import com.google.gson.Gson
import kotlinx.coroutines.launch

class MarketRiverViewModel(
        private val marketNetTickRepository: MarketNetTickRepository,
        dataParseGSON: Gson
    ) : ViewModel() {


    private val marketRiverChartDataSource = MutableLiveData<List<MarketRiverChartData>>()
    val marketRiverChartData: LiveData<List<MarketRiverChartData>>
        get() = marketRiverChartDataSource

    private val errorMessageSource = MutableLiveData<Throwable>()
    val errorMessage: LiveData<Throwable>
        get() = errorMessageSource


    fun updateRiverData(durationEnum: RiverChartDurationEnum,
                        action: () -> Unit) {

        viewModelScope.launch {
            runCatching {
                val data = marketNetTickRepository.getMarketRiverChartData(durationEnum)
                marketRiverChartDataSource.value = data
                // action runs only after the data is posted. If action throws, onFailure catches
                // that too and publishes it as an error, even though the data was already set.
                action()
            }.onFailure {
                errorMessageSource.value = it
            }
        }

    }
}
