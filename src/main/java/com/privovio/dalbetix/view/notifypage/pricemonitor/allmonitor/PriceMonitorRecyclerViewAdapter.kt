/*
 * Lists monitor conditions in a RecyclerView: each row inflates price_monitor_view_holder, and its
 * holder gets the callback passed in, then binds its item. The list always ends with two blank
 * conditions, so three real conditions give getItemCount 5, with positions 3 and 4 blank.
 */
package com.privovio.dalbetix.view.notifypage.pricemonitor.allmonitor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.privovio.dalbetix.R
import com.privovio.dalbetix.db.pricemonitor.MonitorConditionViewData

class PriceMonitorRecyclerViewAdapter(list: MutableList<MonitorConditionViewData>, viewHolderBindDataAction: (View, MonitorConditionViewData, Int) -> Unit) : RecyclerView.Adapter<PriceMonitorViewHolder>() {

    /**
     * The caller's list itself, not a copy, so init and updateData change that list for the caller
     * too.
     */
    private val items = list
    private val viewHolderBindAction = viewHolderBindDataAction

    init {
        // Two blank entries are always kept at the end of the list
        list.add(MonitorConditionViewData())
        list.add(MonitorConditionViewData())
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun updateData(list: List<MonitorConditionViewData>) {
        items.clear()
        items.addAll(list)
        items.add(MonitorConditionViewData())
        items.add(MonitorConditionViewData())
        // Redraws every row, since the whole list is replaced.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: PriceMonitorViewHolder, position: Int) {
        holder.onBind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PriceMonitorViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.price_monitor_view_holder, parent, false)
        return PriceMonitorViewHolder(view, viewHolderBindAction)
    }
}
