/*
 * Holds the views of one grid entry and fills them from an OtherItem whenever the adapter binds a
 * position to it.
 */
package com.privovio.dalbetix.view.other

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.privovio.dalbetix.R

class OtherViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    /**
     * The three lookups run once per holder, so rebinding a recycled holder does not search the
     * view tree again.
     */
    private val itemLinearLayout: LinearLayout = itemView.findViewById(R.id.other_item_linearLayout)
    private val itemImageView: ImageView = itemView.findViewById(R.id.other_imageView)
    private val itemTextView: TextView = itemView.findViewById(R.id.other_textView)

    fun bind(otherItem: OtherItem) {
        // The listener goes on the whole row layout and is set on every bind, replacing the one
        // from the item this recycled holder showed before.
        itemLinearLayout.setOnClickListener(otherItem.clickListener)
        itemImageView.setImageResource(otherItem.imageId)
        itemTextView.text = otherItem.text
    }
}
