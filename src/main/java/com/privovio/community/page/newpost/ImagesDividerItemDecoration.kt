/*
 * Gives each item in the new-post image grid a start and top margin, and gives chosen items an end
 * margin. The four margins are read from dimension resources once, when the decoration is built.
 */
package com.privovio.community.page.newpost

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.privovio.community.R

class ImagesDividerItemDecoration(
    private val context: Context,
    private val spanCount: Int
) : RecyclerView.ItemDecoration() {
    private val marginTop = context.resources.getDimension(R.dimen.community_newPost_images_marginTop).toInt()
    private val marginBottom = context.resources.getDimension(R.dimen.community_newPost_images_marginBottom).toInt()
    private val marginStart = context.resources.getDimension(R.dimen.community_newPost_images_marginStart).toInt()
    private val marginEnd = context.resources.getDimension(R.dimen.community_newPost_images_marginEnd).toInt()

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // A view no longer tied to the adapter yields -1 here. That matches no last-item test and,
        // since -1 % spanCount is negative, falls to the else case.
        val itemPosition = parent.getChildAdapterPosition(view)
        // The last item(s) get their end margin decided apart from the rest of the grid
        if (state.itemCount % 2 != 0) {
            when {
                // Example with 5 items and spanCount 2: positions 1 and 3 get an end margin, and
                // positions 0, 2 and 4 get none.
                itemPosition == state.itemCount - 1 -> outRect.set(marginStart, marginTop, 0, 0)
                itemPosition % spanCount == 1 -> outRect.set(marginStart, marginTop, marginEnd, 0)
                else -> outRect.set(marginStart, marginTop, 0, 0)
            }
        } else {
            when {
                // Example with 4 items and spanCount 2: positions 0 and 2 get no end margin, and
                // positions 1 and 3 get one.
                itemPosition == state.itemCount - 2 -> outRect.set(marginStart, marginTop, 0, 0)
                itemPosition == state.itemCount - 1 -> outRect.set(marginStart, marginTop, marginEnd, 0)
                itemPosition % spanCount == 1 -> outRect.set(marginStart, marginTop, marginEnd, 0)
                else -> outRect.set(marginStart, marginTop, 0, 0)
            }
        }
    }
}
