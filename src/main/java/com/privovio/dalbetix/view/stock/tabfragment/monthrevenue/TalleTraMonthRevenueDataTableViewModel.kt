/*
 * Loads month-revenue rows for a key into the shared table state of DataTableBaseViewModel. It
 * follows the same steps as the earnings-per-share model but uses its own dtnoNumber and the
 * repository's month-revenue call. The coroutine on viewModelScope fetches the payload, converts
 * it to a JSON array string and parses it with Gson into MonthRevenueData items. It then assigns
 * the list to _dataTableData, which MonthRevenueViewHolder rows later bind.
 */
package com.privovio.dalbetix.view.stock.tabfragment.monthrevenue

import androidx.lifecycle.viewModelScope
import com.privovio.backend2.base.extension.toJsonArrayString
import com.privovio.dalbetix.model.repository.TalleTraRepository
import com.privovio.dalbetix.model.stockdata.MonthRevenueData
import com.privovio.dalbetix.view.stock.tabfragment.DataTableBaseViewModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import kotlinx.coroutines.launch

class TalleTraMonthRevenueDataTableViewModel(
    talleTraRepository: TalleTraRepository,
    gson: Gson
) : DataTableBaseViewModel(talleTraRepository, gson) {

    override val dtnoNumber: Long
        get() = 4769956L

    override fun updateDTNOData(commonKey: String) {
        viewModelScope.launch {
            val monthRevenueDateList = talleTraRepository.getMonthRevenueData(
                commonKey,
                dtnoNumber
            ).map {
                val typeToken: Type? = object : TypeToken<List<MonthRevenueData>>() {}.type
                val monthRevenueDataList: List<MonthRevenueData> =
                    gson.fromJson(it.toJsonArrayString(), typeToken)
                monthRevenueDataList
            }.getOrElse {
                emptyList()
            }
            _dataTableData.value = monthRevenueDateList
        }
    }
}
