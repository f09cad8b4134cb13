package com.privovio.dalbetix.view.stock.tabfragment.stocknews

import androidx.recyclerview.widget.DiffUtil

/**
 * A news item is the same item by its id; it is redrawn when its count or read state changed.
 */
class NewsListDiffUtil : DiffUtil.ItemCallback<NewsInfo>() {
    override fun areItemsTheSame(oldItem: NewsInfo, newItem: NewsInfo): Boolean = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: NewsInfo, newItem: NewsInfo): Boolean = oldItem == newItem
}
