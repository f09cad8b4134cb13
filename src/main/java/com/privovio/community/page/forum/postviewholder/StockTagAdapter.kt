package com.privovio.community.page.forum.postviewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.bumptech.glide.RequestManager
import com.privovio.community.R
import com.privovio.community.variable.forum.post.head.StockTag

/** The stock labels of a post card. */
class StockTagAdapter(
    private val requestManager: RequestManager
) : ListAdapter<StockTag, StockTagViewHolder>(StockTagDiff) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StockTagViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.community_layout_stock_tag, parent, false)
        return StockTagViewHolder(view, requestManager)
    }

    override fun onBindViewHolder(holder: StockTagViewHolder, position: Int) {
        holder.onBind(getItem(position))
    }
}

/** Stock tags are the same item when their stock key is; the same content when all fields are. */
internal object StockTagDiff : DiffUtil.ItemCallback<StockTag>() {
    override fun areItemsTheSame(oldItem: StockTag, newItem: StockTag) = oldItem.stockKey == newItem.stockKey

    override fun areContentsTheSame(oldItem: StockTag, newItem: StockTag) = oldItem == newItem
}
