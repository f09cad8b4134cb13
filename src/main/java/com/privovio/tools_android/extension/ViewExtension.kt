package com.privovio.tools_android.extension

import android.view.View

/**
 * Set visible
 */
fun View.visible() {
    visibility = View.VISIBLE
}

/**
 * Set invisible
 */
fun View.invisible() {
    visibility = View.INVISIBLE
}

/**
 * Set gone
 */
fun View.gone() {
    visibility = View.GONE
}

/**
 * Toggle between visible and [invisibility]
 */
fun View.toggle(invisibility: Int = View.GONE) {
    // Any non-visible state (INVISIBLE or GONE) becomes VISIBLE. VISIBLE becomes invisibility,
    // which is GONE by default.
    visibility = when (visibility) {
        View.VISIBLE -> {
            invisibility
        }
        else -> {
            View.VISIBLE
        }
    }
}

/**
 * Check if a point is inside the current view.
 */
fun View.isPointInside(x: Float, y: Float): Boolean {
    // x and y must be screen coordinates, because the view's origin comes from
    // getLocationOnScreen. The comparisons are strict, so points on the edges count as outside.
    val location = IntArray(2)
    this.getLocationOnScreen(location)
    val viewX = location[0]
    val viewY = location[1]
    return (x > viewX && x < (viewX + this.width)) &&
            (y > viewY && y < (viewY + this.height))
}
