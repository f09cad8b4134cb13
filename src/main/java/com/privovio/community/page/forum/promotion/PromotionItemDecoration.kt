/*
 * Spaces the promotion cards in the header's horizontal list. Four dimension resources are read
 * once and truncated to whole pixels, so 12.75 becomes 12.
 */
package com.privovio.community.page.forum.promotion

import android.content.Context
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.privovio.community.R

class PromotionItemDecoration(context: Context) : RecyclerView.ItemDecoration() {


    private val marginTop =
        context.resources.getDimension(R.dimen.community_forum_header_promotion_marginTop)
            .toInt()

    private val marginBottom =
        context.resources.getDimension(R.dimen.community_forum_header_promotion_marginBottom)
            .toInt()

    private val marginStart =
        context.resources.getDimension(R.dimen.community_forum_header_promotion_marginStart)
            .toInt()

    private val marginEnd =
        context.resources.getDimension(R.dimen.community_forum_header_promotion_marginEnd)
            .toInt()

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // With three items, position 0 gets marginStart and marginEnd, position 1 gets 0 and
        // marginEnd, and position 2 gets 0 and marginStart. Neighbors are therefore separated by
        // the earlier item's end margin. Every item gets marginTop and marginBottom.
        val position = parent.getChildAdapterPosition(view)
        when (position) {
            // With a single item, position 0 is also the last, and this branch wins because when
            // checks its branches in order.
            0 -> {
                outRect.set(marginStart, marginTop, marginEnd, marginBottom)
            }
            state.itemCount - 1 -> {
                outRect.set(0, marginTop, marginStart, marginBottom)
            }
            else -> {
                outRect.set(0, marginTop, marginEnd, marginBottom)
            }
        }
    }
}
