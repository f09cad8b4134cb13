/*
 * Fetches price-to-book ratio rows for a stock key and publishes them to the table state inherited
 * from DataTableBaseViewModel, parsing the repository response with Gson.
 */
package com.privovio.dalbetix.view.stock.tabfragment.pricebookratio

import androidx.lifecycle.viewModelScope
import com.privovio.backend2.base.extension.toJsonArrayString
import com.privovio.dalbetix.model.repository.TalleTraRepository
import com.privovio.dalbetix.model.stockdata.PriceBookRatioData
import com.privovio.dalbetix.view.stock.tabfragment.DataTableBaseViewModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.launch

// 股票 細部資訊 - 股價淨值比
class TalleTraPriceBookRatioViewModel(
    talleTraRepository: TalleTraRepository,
    gson: Gson
) : DataTableBaseViewModel(
    talleTraRepository,
    gson
) {

    override val dtnoNumber: Long
        get() = 5936648

    override fun updateDTNOData(commonKey: String) {
        viewModelScope.launch {
            // A failed request becomes null here, so the table is set to an empty list instead of
            // the coroutine throwing.
            val data = talleTraRepository.getPriceBookRatioData(commonKey, dtnoNumber).getOrNull()
            val result = data?.let {
                // The TypeToken keeps the List element type, so Gson builds PriceBookRatioData
                // objects rather than generic maps.
                gson.fromJson<List<PriceBookRatioData>>(
                    it.toJsonArrayString(),
                    object : TypeToken<List<PriceBookRatioData>>() {}.type
                )
            } ?: emptyList()
            _dataTableData.value = result
        }
    }
}
