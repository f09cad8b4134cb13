/*
 * Wraps a ViewPager so that swipe paging can be switched off through canScroll, and so that an
 * IllegalArgumentException thrown while handling a touch is caught and reported as an unhandled
 * event instead of crashing.
 */
package com.privovio.dalbetix.model.customview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class ControlScrollViewPager(
    context: Context, attrs: AttributeSet?
) : ViewPager(context, attrs) {

    /**
     * When false, onInterceptTouchEvent returns false without asking the pager, so touches stay
     * with the child views. Defaults to true.
     */
    var canScroll: Boolean = true

    override fun onInterceptHoverEvent(event: MotionEvent?): Boolean {
        return try {
            super.onInterceptHoverEvent(event)
        } catch (ex: IllegalAccessException) {
            false
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return try {
            if (canScroll)
                super.onInterceptTouchEvent(ev)
            else
                false
        } catch (ex: IllegalArgumentException) {
            return false
        }
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return try {
            super.onTouchEvent(ev)
        } catch (ex: IllegalArgumentException) {
            false
        }
    }

}
