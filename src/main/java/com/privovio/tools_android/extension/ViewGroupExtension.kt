/*
 * ViewGroup helpers that inflate a layout with this group as parent, and that edit a
 * ConstraintLayout's constraints in one block, optionally animated.
 */
package com.privovio.tools_android.extension

import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

fun ViewGroup.inflate(@LayoutRes layoutId: Int, attachToRoot: Boolean = false): View {
    // The parent supplies layout params. With attachToRoot false the new view is returned
    // unattached; when true, inflate returns this group instead.
    return LayoutInflater.from(context).inflate(layoutId, this, attachToRoot)
}

/**
 * 快速 edit [ConstraintLayout] 內的 views.
 *
 * ## 使用範例:
 * ```
 * binding.constraintLayoutSecondStockList.updateConstraintSet {
 *      connect(textViewDate.id, ConstraintSet.BOTTOM, dividerAbove.id, ConstraintSet.BOTTOM)
 * }
 * ```
 */
inline fun ConstraintLayout.updateConstraintSet(
    delayedTransition: Boolean = true,
    block: ConstraintSet.() -> Unit
) {
    val constraintSet = ConstraintSet()
    // Cloning copies the current constraints, so the block only changes what it touches.
    constraintSet.clone(this)
    block(constraintSet)
    if (delayedTransition) {
        // The transition must begin before applyTo so that the constraint change is animated.
        TransitionManager.beginDelayedTransition(this)
    }
    constraintSet.applyTo(this)
}
