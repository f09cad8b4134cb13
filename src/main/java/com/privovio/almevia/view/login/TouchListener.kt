/*
 * Handles touches on the login page by an index fixed at construction, treating target as a
 * LoginFragment. Index 0, set on the page root, hides the keyboard and returns false so the touch
 * is not consumed. Index 1, set on the remember-password label, forwards the event to the switch
 * and consumes it. Any other index throws.
 */
package com.privovio.almevia.view.login

import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import com.privovio.almevia.R
import com.privovio.almevia.util.AlmeViaCommandMethod

/**
 * touch 监听器
 *
 * @property index 整过definition 区分点击View的标签
 * @property target 调用该监听器的对象
 */
internal class TouchListener(private val index:Int, private val target: Any?) : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when(index){
            0 -> {
                // performClick runs for every touch event delivered (down, move and up), not just
                // once per tap.
                v?.performClick()
                val loginFragment = target as LoginFragment
                AlmeViaCommandMethod.closeKeyBoard(loginFragment.requireActivity())
                // Returning false leaves the event unconsumed, so the root view's normal touch
                // handling still runs.
                return false
            }
            1 -> {
                v?.performClick()
                val loginFragment = target as LoginFragment
                // Forwarding the same MotionEvent makes the switch behave as if it had been
                // touched directly, so tapping the label toggles it.
                loginFragment.requireView().findViewById<SwitchCompat>(R.id.remember_password_switch).dispatchTouchEvent(event)
                return true
            }
            else -> throw NullPointerException()
        }
    }
}
