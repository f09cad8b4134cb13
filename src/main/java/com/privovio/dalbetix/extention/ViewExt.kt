/*
 * Adds two View helpers: a click listener that throttles taps, and an endlessly repeating vertical
 * bounce animation.
 */
package com.privovio.dalbetix.extention

import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation

/**
 * 設置防止連點的點擊監聽，800毫秒內只觸發一次
 * */
fun View.setPreventDoubleClickListener(clickAction: (View) -> Unit) {
    // Each call's listener captures its own timestamp; starting at 0 lets the first click pass.
    var lastClickTime: Long = 0
    this.setOnClickListener {
        val currentTime = System.currentTimeMillis()
        // The gap must exceed 800 ms: clicks at 1000 and 1800 ms fire only once.
        if (currentTime - lastClickTime > 800) {
            clickAction(it)
            lastClickTime = currentTime
        }
    }
}

fun View.startJumpAnimation(beta: Int) {
    val animationSet = AnimationSet(true)
    // Moves on Y from 20*beta to -20*beta pixels; beta 0 gives no motion.
    val trans = TranslateAnimation(
        0f, 0f, (beta * 20f), (-20f * beta)
    ).apply {
        duration = 1000
        // -1 means infinite; with REVERSE each one-second pass alternates direction.
        repeatCount = -1
        repeatMode = Animation.REVERSE
        interpolator = AccelerateDecelerateInterpolator()
    }
    animationSet.addAnimation(trans)
    startAnimation(animationSet)
}
