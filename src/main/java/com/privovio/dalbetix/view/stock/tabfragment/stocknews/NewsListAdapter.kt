/*
 * Creates article rows from recycler_view_article_item and binds NewsInfo items from the list the
 * ListAdapter holds, with NewsListDiffUtil comparing lists; every holder shares the one
 * ClickNewsAction passed in.
 */
package com.privovio.dalbetix.view.stock.tabfragment.stocknews

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.privovio.dalbetix.R

/**
 * List adapter for news
 */
class NewsListAdapter(
    private val clickNewsAction: ClickNewsAction
) : ListAdapter<NewsInfo, NewsListViewHolder>(NewsListDiffUtil()) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsListViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.recycler_view_article_item, parent, false
        )
        // Every row gets the same action instance, so clicks are reported through one callback.
        return NewsListViewHolder(view, clickNewsAction)
    }

    override fun onBindViewHolder(holder: NewsListViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onBindViewHolder(
        holder: NewsListViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Payloads are ignored, so a partial update still rebinds the whole row.
        holder.bind(getItem(position))
    }
}
