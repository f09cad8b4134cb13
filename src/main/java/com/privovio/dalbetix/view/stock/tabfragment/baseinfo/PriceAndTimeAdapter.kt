/*
 * Shows a list of BaseInfoPriceAndTimes rows in a RecyclerView, inflating one layout per row and
 * passing the fixed itemHeight to each holder, which sizes its row from it.
 */
package com.privovio.dalbetix.view.stock.tabfragment.baseinfo

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.privovio.dalbetix.R

class PriceAndTimeAdapter(private var items: List<BaseInfoPriceAndTimes>, private val itemHeight: Int) : RecyclerView.Adapter<PriceAndTimesViewHolder>() {

    fun setData(newData: List<BaseInfoPriceAndTimes>) {
        // Replacing the list and then notifying a full change redraws every row, with no per-item
        // diffing.
        items = newData
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PriceAndTimesViewHolder {
        val rootView = LayoutInflater.from(parent.context).inflate(R.layout.recycler_view_price_and_time, parent, false)
        return PriceAndTimesViewHolder(rootView, itemHeight)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: PriceAndTimesViewHolder, position: Int) {
        holder.bind(items[position], position)
    }
}
