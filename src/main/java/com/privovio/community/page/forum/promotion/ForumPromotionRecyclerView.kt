/*
 * Extends RecyclerView so that mostly horizontal drags stay with this list instead of being
 * intercepted by parent views, and so that a single tap on a row triggers that row's promotion
 * click. dispatchTouchEvent keeps a copy of the last down event and compares each move against it.
 * Every constructor installs a PromotionTouchListener that watches events without consuming them.
 */
package com.privovio.community.page.forum.promotion

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.RecyclerView

class ForumPromotionRecyclerView : RecyclerView {

    /**
     * Private copy of the last ACTION_DOWN, owned by this view: it is recycled before being
     * replaced and again on ACTION_UP.
     */
    private var lastDownEvent: MotionEvent? = null

    constructor(context: Context) : super(context) {
        addTouchListener()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        addTouchListener()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        addTouchListener()
    }

    private fun addTouchListener() {
        addOnItemTouchListener(PromotionTouchListener())
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                lastDownEvent?.recycle()
                // obtain makes a copy because the framework may recycle the passed event after
                // dispatch.
                lastDownEvent = MotionEvent.obtain(ev)
            }
            MotionEvent.ACTION_MOVE -> {
                // Example: a down at (100, 200) and a move to (160, 210) give deltaX 60 and deltaY
                // 10, so parents are asked not to intercept. With no stored down event, both
                // distances are measured from 0.
                val deltaX = Math.abs((lastDownEvent?.x ?: 0f) - ev.x)
                val deltaY = Math.abs((lastDownEvent?.y ?: 0f) - ev.y)
                if (deltaX > deltaY) {
                    requestDisallowInterceptTouchEvent(true)
                }
            }
            MotionEvent.ACTION_UP -> {
                // Lets parents intercept again for the next gesture.
                requestDisallowInterceptTouchEvent(false)
                lastDownEvent?.recycle()
                lastDownEvent = null
            }
        }
        // Always passes the event on, so the recycler's own scrolling and its item touch listeners
        // still see it.
        return super.dispatchTouchEvent(ev)
    }

    inner class PromotionTouchListener : OnItemTouchListener {

        // Reports a completed single tap so the touched promotion can be clicked
        private val simpleOnItemTouchListener by lazy {
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapUp(e: MotionEvent?): Boolean {
                    return true
                }
            }
        }

        /**
         * Lazy, so it is created on first use with this RecyclerView's context.
         */
        private val gestureDetector by lazy {
            GestureDetectorCompat(context, simpleOnItemTouchListener)
        }

        /**
         * Feeds every event to the detector and always returns false, so the listener never claims
         * the gesture. When the detector reports a single tap up, the row under the tap point is
         * clicked if its holder is a ForumPromotionViewHolder; a tap on empty space does nothing.
         */
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            if (gestureDetector.onTouchEvent(e)) {
                val childView = rv.findChildViewUnder(e.x, e.y)
                if (childView != null) {
                    val holder = rv.findContainingViewHolder(childView)
                    val promotionHolder = holder as? ForumPromotionViewHolder
                    promotionHolder?.clickPromotion()
                }
            }
            return false
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        }

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        }
    }

}
