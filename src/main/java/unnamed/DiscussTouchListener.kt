package unnamed

import android.view.MotionEvent
import android.view.View
import com.privovio.dalbetix.utils.CheckResult
import com.privovio.dalbetix.utils.CommonMethod
import com.privovio.dalbetix.view.stock.tabfragment.garsarex.TalleTraDiscussFragment

/** [selector] 0 closes the keyboard, 1 checks the white list when posting is not yet allowed. */
class DiscussTouchListener(val selector: Int, val target: Any) :
    View.OnTouchListener {
    /**
     * target must be a TalleTraDiscussFragment attached to an activity; other selectors throw
     * NullPointerException.
     */
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        when (selector) {
            0 -> {
                v?.performClick()
                CommonMethod.closeKeyBoard((target as TalleTraDiscussFragment).requireActivity())
                // Returns the view's own touch result, or false when the view is null.
                return v?.onTouchEvent(event) ?: false
            }

            1 -> {
                // Unlike selector 0, a null view throws here.
                v!!.performClick()
                (target as TalleTraDiscussFragment).run {
                    if (discussViewModel.getCurrentCheckResult() != CheckResult.ACCESS_TO_POST) {
                        if (event?.action == MotionEvent.ACTION_UP) discussViewModel.checkWhiteList()
                    }
                    return false
                }
            }

            else -> throw NullPointerException()
        }
    }
}
