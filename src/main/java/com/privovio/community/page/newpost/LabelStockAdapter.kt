/*
 * Shows the stock tags as a ListAdapter, which diffs each submitted list with StockTagDiff and
 * updates only the rows that changed. Each row inflates community_layout_label_stock. Its
 * LabelStockViewHolder gets the shared Glide RequestManager and the weak reference to the removal
 * handler.
 */
package com.privovio.community.page.newpost

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.bumptech.glide.RequestManager
import com.privovio.community.R
import com.privovio.community.model.newpost.ICancelLabelStock
import com.privovio.community.page.forum.postviewholder.StockTagDiff
import com.privovio.community.variable.forum.post.head.StockTag
import java.lang.ref.WeakReference

/** The stocks a new post is labelled with, each with a touch area that removes it. */
class LabelStockAdapter(
    private val requestManager: RequestManager,
    private val iCancelLabelStock: WeakReference<ICancelLabelStock>
) : ListAdapter<StockTag, LabelStockViewHolder>(StockTagDiff) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LabelStockViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.community_layout_label_stock, parent, false)
        // Every holder gets the same WeakReference, not a strong reference to the handler.
        return LabelStockViewHolder(view, requestManager, iCancelLabelStock)
    }

    override fun onBindViewHolder(holder: LabelStockViewHolder, position: Int) {
        // getItem reads from the list most recently submitted to the adapter.
        holder.onBind(getItem(position))
    }
}
