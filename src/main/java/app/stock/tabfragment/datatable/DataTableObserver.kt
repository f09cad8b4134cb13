/*
 * Passes each emitted list of data table rows to the fragment, first to build its recycler view
 * and then to prepare and show its chart.
 */
package app.stock.tabfragment.datatable

import com.privovio.dalbetix.model.responseData.DataTableData
import androidx.lifecycle.Observer
import com.privovio.dalbetix.view.stock.tabfragment.datatablebase.DataTableFragment

class DataTableObserver<T>(private val fragment: DataTableFragment) : Observer<T> {
    override fun onChanged(t: T) {
        val dataTableList = t as List<DataTableData>
        fragment.initRecyclerView(dataTableList)
        fragment.initChartDataAndShow(dataTableList)
    }
}
