/*
 * Finds a row's title and content views once, when the holder is created, so that rebinding reuses
 * them.
 */
package com.privovio.dalbetix.view.stock.tabfragment.baseinfo

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.privovio.dalbetix.R

class BaseInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
    private val textViewTitle = itemView.findViewById<TextView>(R.id.title_textView)
    private val textViewContent = itemView.findViewById<TextView>(R.id.content_textView)

    fun bind(data: Pair<String, String>) {
        // The first element of the pair goes to the title view and the second to the content view.
        val (title, content) = data
        textViewTitle.text = title
        textViewContent.text = content
    }
}
