/*
 * Backs a RecyclerView with the mutable list given to its constructor: each row view is inflated
 * from one layout resource, wrapped by the supplied creator function, and bound by passing that
 * row's DataTableData to the holder.
 */
package com.privovio.dalbetix.view.stock.tabfragment.datatablebase

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.privovio.dalbetix.model.responseData.DataTableData

class DataTableAdapter(val dataList:MutableList<DataTableData>, val viewHolderResId:Int, val creator:(View) -> DataTableViewHolder): RecyclerView.Adapter<DataTableViewHolder>() {
    override fun getItemCount(): Int {
       return dataList.size
    }

    /**
     * Replaces the contents of the constructor's list in place, then redraws every row, since no
     * per-item changes are computed.
     */
    fun updateList(showData: List<DataTableData>) {
        dataList.clear()
        dataList.addAll(showData)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: DataTableViewHolder, position: Int) {
        holder.onBind(dataList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataTableViewHolder {
        val factory = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = factory.inflate(viewHolderResId,parent,false)
        return creator(view)
    }
}
