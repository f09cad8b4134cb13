/*
 * Shows notification rows in a RecyclerView. The adapter owns the backing list and inflates one
 * row layout per holder. Each holder passes its row view and data to the bind action that the
 * caller supplies.
 */
package com.privovio.dalbetix.model.monitor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.privovio.dalbetix.R

class ArrivePriceNotifyRecyclerViewAdapter(
    private val dataList: MutableList<ArrivePriceNotifyViewData>,
    private val bindDataAction: (View, ArrivePriceNotifyViewData) -> Unit
) : RecyclerView.Adapter<ArrivePriceNotifyViewHolder>() {

    override fun getItemCount(): Int = dataList.size

    /**
     * Swaps the contents of the same list and redraws every row, so a shorter list shrinks the
     * view and an empty one clears it.
     */
    fun updateList(list: List<ArrivePriceNotifyViewData>) {
        dataList.clear()
        dataList.addAll(list)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ArrivePriceNotifyViewHolder, position: Int) {
        val data = dataList[position]
        holder.onBind(data)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArrivePriceNotifyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.arrive_price_view_holder,parent, false)
        // Every holder gets the same bind action, so filling the row views is left to the caller.
        return ArrivePriceNotifyViewHolder(view, bindDataAction)
    }
}
