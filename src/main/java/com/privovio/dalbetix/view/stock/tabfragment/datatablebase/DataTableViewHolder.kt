/*
 * Base row holder; subclasses fill their views from one DataTableData in onBind.
 */
package com.privovio.dalbetix.view.stock.tabfragment.datatablebase

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.privovio.dalbetix.model.responseData.DataTableData

abstract class DataTableViewHolder(view: View):RecyclerView.ViewHolder(view) {
    abstract fun onBind(dataTableData: DataTableData)
}
