/*
 * Provides the shared base for forum post view holders: subclasses supply binding and styling for
 * their data type, while this class offers footer and tag helpers. Footer helpers format counts,
 * tint icons and text, and estimate how many lines a text view takes. The stock tag list is wired
 * up lazily on the first setStockTags call, and later calls only submit a new list to the same
 * adapter.
 */
package com.privovio.community.page.forum.postviewholder

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.privovio.community.style.forum.post.ForumPostCardStyle
import com.privovio.community.style.ranking.ShowUserRanking
import com.privovio.community.variable.forum.post.head.StockTag
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager

abstract class ForumPostBaseViewHolder<T>(
    view: View,
    val style: ForumPostCardStyle,
    val showUserRanking: ShowUserRanking,
    private val stockTagPool: RecyclerView.RecycledViewPool,
    val requestManager: RequestManager,
) : ForumBaseViewHolder(view) {

    /**
     * Created on first access from setStockTags, and wraps tags onto new lines when a row fills.
     */
    private val flexLayoutManager by lazy {
        FlexboxLayoutManager(itemView.context).also { flexboxLayoutManager ->
            flexboxLayoutManager.flexWrap = FlexWrap.WRAP
        }
    }

    /**
     * Guards the one-time setup; stockTagAdapter is only initialised inside that branch, so it
     * exists before submitList runs.
     */
    private var recyclerSetUp = false

    private lateinit var stockTagAdapter: StockTagAdapter

    abstract fun onBind(data: T)

    abstract fun setStyle(data: T)

    fun checkFooterCount(count: Int): String {
        // Zero maps to an empty string so no number is shown, e.g. 0 gives "" and 12 gives "12".
        return if (count == 0) {
            ""
        } else {
            count.toString()
        }
    }

    fun measureTextViewLineCount(textView: TextView, maxWidth: Int): Int {
        // Width is capped at maxWidth while height is unbounded, so the measured height reflects
        // all wrapped lines.
        textView.measure(
            View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        // Integer division truncates, e.g. a measured height of 130 with a line height of 40 gives
        // 3, and any padding counts toward the height.
        return textView.measuredHeight / textView.lineHeight
    }

    fun setFooterIconTextTint(@ColorRes color: Int, imageView: ImageView, textView: TextView) {
        // The resource is resolved once, and the same colour is applied to both the icon and the
        // text.
        val color = ContextCompat.getColor(itemView.context, color)
        imageView.imageTintList = ColorStateList.valueOf(color)
        textView.setTextColor(color)
    }

    fun setStockTags(stockTags: List<StockTag>, recyclerView: RecyclerView) {
        if (recyclerSetUp.not()) {
            recyclerSetUp = true
            // The pool comes from the constructor, which lets tag item views be reused across
            // different post rows.
            recyclerView.setRecycledViewPool(stockTagPool)
            flexLayoutManager.recycleChildrenOnDetach = true
            recyclerView.layoutManager = flexLayoutManager

            stockTagAdapter = StockTagAdapter(requestManager = requestManager)
            recyclerView.adapter = stockTagAdapter
        }
        stockTagAdapter.submitList(stockTags)
    }
}
