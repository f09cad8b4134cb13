/*
 * Supplies a RecyclerView with one view per OtherItem. Each new row inflates the other-item layout
 * into an OtherViewHolder, and binding hands the item at that position to the holder.
 */
package com.privovio.dalbetix.view.other

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.privovio.dalbetix.R

class OtherAdapter(otherList: List<OtherItem>): RecyclerView.Adapter<OtherViewHolder>() {

    val items: List<OtherItem> = otherList

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: OtherViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OtherViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view to the parent itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_view_other_item, parent, false)
        return OtherViewHolder(view)
    }

}
