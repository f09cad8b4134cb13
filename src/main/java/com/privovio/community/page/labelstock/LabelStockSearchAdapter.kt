/*
 * ListAdapter for stock search results. It diffs with StockTagDiff and binds each StockTag to a
 * row view holder. The label target is held only through a WeakReference, so the adapter does not
 * keep the page alive, and every view holder gets that same reference.
 */
package com.privovio.community.page.labelstock

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.privovio.community.R
import com.privovio.community.model.labelstock.ILabelStock
import com.privovio.community.page.forum.postviewholder.StockTagDiff
import com.privovio.community.variable.forum.post.head.StockTag
import java.lang.ref.WeakReference

/** The stocks found by the label-stock search, each with a button that labels the post with it. */
class LabelStockSearchAdapter(
    private val iLabelStock: WeakReference<ILabelStock>
) : ListAdapter<StockTag, LabelStockSearchViewHolder>(StockTagDiff) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LabelStockSearchViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.community_layout_label_stock_search, parent, false)
        // The WeakReference is handed on as is and is not dereferenced here.
        return LabelStockSearchViewHolder(view, iLabelStock)
    }

    override fun onBindViewHolder(holder: LabelStockSearchViewHolder, position: Int) {
        // getItem reads from the list most recently submitted to this adapter.
        holder.onBind(getItem(position))
    }
}
