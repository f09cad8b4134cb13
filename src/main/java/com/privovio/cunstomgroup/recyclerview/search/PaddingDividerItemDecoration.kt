/*
 * Sets the divider drawable from a resource and draws it under each visible child. Each divider
 * spans the list's width less the list's own padding and the extra insets given through the two
 * setters.
 */
package com.privovio.cunstomgroup.recyclerview.search

import android.content.Context
import android.graphics.Canvas
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

/**
 * A vertical list divider drawn below each row, inset by [setPaddingLeft] and [setPaddingRight].
 */
class PaddingDividerItemDecoration(
    context: Context,
    @DrawableRes shape: Int,
    orientation: Int
) : DividerItemDecoration(context, orientation) {

    private var paddingLeft = 0
    private var paddingRight = 0

    init {
        // If the resource gives no drawable, the drawable the base constructor set stays in place.
        ContextCompat.getDrawable(context, shape)?.let { setDrawable(it) }
    }

    fun setPaddingLeft(padding: Int) {
        paddingLeft = padding
    }

    fun setPaddingRight(padding: Int) {
        paddingRight = padding
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Nothing is drawn while no drawable is set.
        val divider = drawable ?: return
        val left = parent.paddingLeft + paddingLeft
        val right = parent.width - parent.paddingRight - paddingRight
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // Adding translationY lets the divider follow a row while it is animated: a row
            // shifted 10px draws its divider 10px lower.
            val top = child.bottom + (child.layoutParams as RecyclerView.LayoutParams).bottomMargin +
                child.translationY.toInt()
            divider.setBounds(left, top, right, top + divider.intrinsicHeight)
            divider.draw(c)
        }
    }
}
