/*
 * Loads earnings-per-share rows for a key into the shared table state of DataTableBaseViewModel.
 * updateDTNOData runs on viewModelScope and passes the key and this class's dtnoNumber to the
 * repository. It turns the returned payload into a JSON array string, parses that with Gson into
 * EarningPerShareData items and publishes the list to _dataTableData. If the repository result
 * does not succeed, getOrElse publishes an empty list instead.
 */
package com.privovio.dalbetix.view.stock.tabfragment.earningspershare

import androidx.lifecycle.viewModelScope
import com.privovio.backend2.base.extension.toJsonArrayString
import com.privovio.dalbetix.model.repository.TalleTraRepository
import com.privovio.dalbetix.model.stockdata.EarningPerShareData
import com.privovio.dalbetix.view.stock.tabfragment.DataTableBaseViewModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import kotlinx.coroutines.launch

class TalleTraEarningsPerShareViewModel(
    talleTraRepository: TalleTraRepository,
    gson: Gson
) : DataTableBaseViewModel(talleTraRepository, gson) {

    override val dtnoNumber: Long
        get() = 4769805L

    override fun updateDTNOData(commonKey: String) {
        viewModelScope.launch {
            val earningPerShareDateList = talleTraRepository.getEarningsPerShareData(
                commonKey,
                dtnoNumber
            ).map {
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // EarningPerShareData objects rather than untyped maps.
                val typeToken: Type? =
                    object : TypeToken<List<EarningPerShareData>>() {}.type
                val earningPerShareDataList: List<EarningPerShareData> =
                    gson.fromJson(it.toJsonArrayString(), typeToken)
                earningPerShareDataList
            }.getOrElse {
                emptyList()
            }
            _dataTableData.value = earningPerShareDateList
        }
    }
}
