/*
 * Row holder that leaves all drawing to a callback from its creator, giving it the row view, the
 * bound condition and the holder's adapter position.
 */
package com.privovio.dalbetix.view.notifypage.pricemonitor.allmonitor

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.privovio.dalbetix.db.pricemonitor.MonitorConditionViewData

typealias OnBindViewHolderListener = (View, MonitorConditionViewData, Int) -> Unit

class PriceMonitorViewHolder(
    itemView: View,
    private val action: OnBindViewHolderListener,
) : RecyclerView.ViewHolder(itemView) {
    fun onBind(conditionViewData: MonitorConditionViewData) {
        action(itemView, conditionViewData, adapterPosition)
    }
}
