package com.privovio.community.page.photo

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.privovio.community.R

/**
 * Photos Divider for decoration.
 * @param context [Context]
 * @property spanCount The count of RecyclerView spans.
 */
internal class PhotosDividerItemDecoration(context: Context,
                                           private val spanCount: Int
) : RecyclerView.ItemDecoration() {

    /**
     * Pixel sizes are truncated to whole pixels.
     */
    private val marginTop = context.resources.getDimension(R.dimen.community_photos_images_marginTop).toInt()
    private val marginBottom = context.resources.getDimension(R.dimen.community_photos_images_marginBottom).toInt()
    private val marginStart = context.resources.getDimension(R.dimen.community_photos_images_marginStart).toInt()
    private val marginEnd = context.resources.getDimension(R.dimen.community_photos_images_marginEnd).toInt()
    /**
     * Column index of the rightmost span; with spanCount 3 it is 2, so positions 2, 5, 8 get no
     * end margin.
     */
    private val lastSpanIndex = spanCount - 1

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val adapterPosition = parent.getChildAdapterPosition(view)

        // Only top and end offsets are set; each item's end margin separates it from the next
        // column, and the rightmost one has no neighbour.
        when {
            // The first case is that the known item count not greater than the spanCount,
            // if adapterPosition is the last one in the list, we want to collect the longest space,
            // so set the margin's end to zero.
            state.itemCount <= spanCount -> {
                when (adapterPosition) {
                    state.itemCount - 1 -> {
                        outRect.set(0, marginTop, 0, 0)
                    }
                    else -> {
                        outRect.set(0, marginTop, marginEnd, 0)
                    }
                }
            }
            // The second case is that the known item count greater than the spanCount.
            else -> {
                when {
                    // If adapterPosition is in the last rows, checking the last one in the row
                    // determines the positioning, we want to collect the longest space,
                    // so set the margin's end to zero.
                    adapterPosition >= state.itemCount - spanCount -> {
                        // Column is derived from position, which holds only while every item takes
                        // one span; spanCount must be positive or this throws.
                        when (adapterPosition % spanCount) {
                            lastSpanIndex -> {
                                outRect.set(0, marginTop, 0, 0)
                            }
                            else -> {
                                outRect.set(0, marginTop, marginEnd, 0)
                            }
                        }
                    }
                    else -> {
                        when (adapterPosition % spanCount) {
                            lastSpanIndex -> {
                                outRect.set(0, marginTop, 0, 0)
                            }
                            else -> {
                                outRect.set(0, marginTop, marginEnd, 0)
                            }
                        }
                    }
                }
            }

        }
    }
}
