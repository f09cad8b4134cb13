/*
 * Common holder type for the notification-history list; each row type binds one BaseData item
 * through bindData.
 */
package com.privovio.dalbetix.view.notifypage.pricechangenotify

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.privovio.dalbetix.model.notifyhistory.BaseData

abstract class BaseViewHolder(itemView :View) : RecyclerView.ViewHolder(itemView){
    abstract fun bindData(baseData: BaseData)
}
