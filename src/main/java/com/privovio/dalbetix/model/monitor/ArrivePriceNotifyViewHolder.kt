/*
 * Binds one row through the shared action, then shades it by position so that neighbouring rows
 * alternate between two dark backgrounds.
 */
package com.privovio.dalbetix.model.monitor

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ArrivePriceNotifyViewHolder(itemView: View, private val bindDataAction: (View, ArrivePriceNotifyViewData) -> Unit) : RecyclerView.ViewHolder(itemView){

    fun onBind(data: ArrivePriceNotifyViewData) {
        bindDataAction.invoke(itemView, data)
        // Even layout positions (0, 2, …) get the first color. The background is set after the
        // action runs, so it replaces any background the action set.
        if (layoutPosition % 2 == 0) {
            itemView.setBackgroundColor(Color.parseColor("#111418"))
        } else {
            itemView.setBackgroundColor(Color.parseColor("#181b1f"))
        }
    }
}
