/*
 * Fills a stock tag row with the tag's name and image, and reports a tap on the cancel area back
 * through a weak reference to the canceller.
 */
package com.privovio.community.page.newpost

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.privovio.community.R
import com.privovio.community.model.newpost.ICancelLabelStock
import com.privovio.community.variable.forum.post.head.StockTag
import java.lang.ref.WeakReference

class LabelStockViewHolder(
    view: View,
    private val requestManager: RequestManager,
    private val cancelLabelStockRef: WeakReference<ICancelLabelStock>
) : RecyclerView.ViewHolder(view) {

    fun onBind(data: StockTag) {
        itemView.run {
            findViewById<TextView>(R.id.label_stock_name_textView).text = data.stockName
            requestManager
                .load(data.stockImageUrl)
                .into(findViewById<ImageView>(R.id.label_stock_trend_imageView))

            findViewById<View>(R.id.cancel_label_stock_touch_view).setOnClickListener {
                // The listener is replaced on each bind so it captures the current tag; once the
                // canceller has been collected, the tap does nothing.
                cancelLabelStockRef.get()?.cancelLabelStock(data)
            }
        }
    }
}
