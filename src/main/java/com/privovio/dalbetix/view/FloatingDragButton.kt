/*
 * A ConstraintLayout subclass whose touch handling passes straight to ConstraintLayout; the
 * overloaded constructors let it be inflated from XML or built in code.
 */
package com.privovio.dalbetix.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout

class FloatingDragButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return super.onTouchEvent(event)
    }
}
