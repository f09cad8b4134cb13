/*
 * Touch listener that gives press feedback by recoloring goTo_email_info_textView and decides
 * whether a release counts as a click. ACTION_DOWN stores the view's bounds in the fragment's
 * buttonRect and clears isRegisterPending. ACTION_MOVE sets that flag once the finger leaves those
 * bounds. ACTION_UP restores the color and calls performClick only if the flag is still clear. The
 * state lives on the fragment, so a down event must come before move and up for the bounds check
 * to be meaningful.
 */
package app.login.registry.listener

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import com.privovio.almevia.R
import com.privovio.almevia.util.Tools
import com.privovio.almevia.view.registery.RegistryCellphoneFragment
import android.widget.TextView

class GoToEmailTouchListener (
    val fragment: RegistryCellphoneFragment): View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                fragment.isRegisterPending = false
                // Bounds are in the parent's coordinates, which is why ACTION_MOVE adds view.left
                // and view.top to the event's view-local x and y.
                fragment.buttonRect = Rect(view.left, view.top, view.right, view.bottom)
                //連接到電子郵件註冊 - enable
                fragment.requireView().findViewById<TextView>(R.id.goTo_email_info_textView)
                    .also { textView ->
                        val colorStyle =
                            fragment.parentActivity?.registerStyleSetting?.cellphoneToEmailButtonStyleSetting?.activeTextColor
                                ?: R.color.almevia_generalTextColor
                        textView.setTextColor(Tools.getXmlColorResource(colorStyle, fragment.requireContext()))
                    }
            }
            MotionEvent.ACTION_UP -> {
                //連接到電子郵件註冊 - disable
                fragment.requireView().findViewById<TextView>(R.id.goTo_email_info_textView).also { textView ->
                    val colorStyle =
                        fragment.parentActivity?.registerStyleSetting?.cellphoneToEmailButtonStyleSetting?.enableTextColor
                            ?: R.color.almevia_generalTextColor
                    textView.setTextColor(Tools.getXmlColorResource(colorStyle, fragment.requireContext()))
                }
                // A press that moved out of bounds returns false without clicking; otherwise the
                // result of performClick is returned.
                return if (fragment.isRegisterPending) { false }
                else { view.performClick() }
            }
            MotionEvent.ACTION_MOVE -> {
                // Example: a view at left 100, top 200 touched at x 30, y 10 checks the point
                // (130, 210) against buttonRect.
                if (!fragment.buttonRect.contains(view.left + event.x.toInt(), view.top + event.y.toInt())) {
                    fragment.isRegisterPending = true
                    //連接到電子郵件註冊 - disable
                    fragment.requireView().findViewById<TextView>(R.id.goTo_email_info_textView).also { textView ->
                        val colorStyle =
                            fragment.parentActivity?.registerStyleSetting?.cellphoneToEmailButtonStyleSetting?.enableTextColor
                                ?: R.color.almevia_generalTextColor
                        textView.setTextColor(Tools.getXmlColorResource(colorStyle, fragment.requireContext()))
                    }
                }
            }
        }
        // DOWN and MOVE return false, so the view's own onTouchEvent still receives those events.
        return false
    }

}
