/*
 * Abstract base for view models that load table data for a key, with subclasses supplying
 * dtnoNumber and updateDTNOData. Results are exposed as a list of DataTableData rows.
 */
package com.privovio.dalbetix.view.stock.tabfragment

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.privovio.dalbetix.model.repository.TalleTraRepository
import com.privovio.dalbetix.model.responseData.DataTableData
import com.google.gson.Gson

abstract class DataTableBaseViewModel(
    val talleTraRepository: TalleTraRepository,
    val gson: Gson
) : ViewModel() {

    abstract val dtnoNumber : Long

    abstract fun updateDTNOData(commonKey: String)

    /**
     * This is the mutable holder; dataTableData returns this same instance, typed as read-only
     * LiveData, for observers.
     */
    val _dataTableData: MutableLiveData<List<DataTableData>> = MutableLiveData<List<DataTableData>>()
    val dataTableData: LiveData<List<DataTableData>> get() = _dataTableData
}
