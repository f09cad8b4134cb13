/*
 * Shows a stock tag's name and trend image in a list row, and sends a stock-tag click event with
 * the bound tag whenever the row is tapped.
 */
package com.privovio.community.page.forum.postviewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.privovio.community.R
import com.privovio.community.model.outevent.CommunityOutEventManager
import com.privovio.community.variable.forum.post.head.StockTag

class StockTagViewHolder(
    view: View,
    val requestManager: RequestManager
) : RecyclerView.ViewHolder(view) {

    fun onBind(data: StockTag) {
        itemView.run {
            findViewById<TextView>(R.id.stockTag_name_textView).run {
                text = data.stockName
            }
            requestManager.load(data.stockImageUrl)
                .into(findViewById<ImageView>(R.id.stockTag_trend_imageView))
            // Every bind replaces the row's click listener, so a reused row reports the tag it
            // currently shows.
            setOnClickListener(StockTagClickListener(this, data))
        }
    }


    class StockTagClickListener(
        private val itemView: View,
        private val stockTag: StockTag

    ): View.OnClickListener {

        override fun onClick(v: View?) {
            // The context comes from the row view captured at bind time, not from the clicked view
            // passed in.
            CommunityOutEventManager.sendStockTagClickEvent(itemView.context, stockTag)
        }
    }
}
