/*
 * Feeds a mutable list of BaseData into a RecyclerView. updateList replaces the contents and
 * redraws everything. Each bind hands the item at its position to the holder's bindData. Taps are
 * mapped back from a position to the list item before they reach the supplied click action.
 */
package com.privovio.dalbetix.view.notifypage.pricechangenotify

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.privovio.dalbetix.model.notifyhistory.BaseData

class NotifyHistoryRecyclerViewAdapter(
    private val itemList: MutableList<BaseData>,
    private val holderClickAction:(view: View, data: BaseData) -> Unit) : RecyclerView.Adapter<BaseViewHolder>() {



    override fun getItemViewType(position: Int): Int {
        return itemList[position].getViewTypeEnum().res
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    fun updateList (newDataList: List<BaseData>){
        itemList.clear()
        itemList.addAll(newDataList)

        notifyDataSetChanged()

    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {

        holder.bindData(itemList[position])

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Every view type gets the same NotifyHistory layout and holder, whatever getItemViewType
        // returned.
        val viewHolderLayout = LayoutInflater.from(parent.context).inflate(ViewHolderTypeEnum.NotifyHistory.res,parent,false)
        return NotifyHistoryViewHolder(viewHolderLayout){
            view,position -> holderClickAction(view,itemList[position])
        }
    }
}
