/*
 * Handles touches on a ForumDetailActivity. Each touch first calls performClick, then runs the
 * branch chosen by selector. Both branches return false, so the event is never consumed here.
 */
package unnamed

import android.view.MotionEvent
import android.view.View
import com.privovio.dalbetix.utils.CheckResult
import com.privovio.dalbetix.view.forum.forumdetail.ForumDetailActivity

/** [selector] 0 closes the keyboard, 1 checks the white list when posting is not yet allowed. */
class ForumDetailTouchListener(val selector: Int, val target: Any) :
    View.OnTouchListener {

    /**
     * Returning false leaves the event unconsumed, so the touched view's own touch handling still
     * runs.
     */
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (selector) {
            0 -> {
                // performClick runs on every touch event, including down and move, not only when
                // the finger lifts.
                view.performClick()
                (target as ForumDetailActivity).closeKeyBoard()
                return false
            }

            1 -> {
                view.performClick()
                (target as ForumDetailActivity).run {
                    if (viewModel.getCheckResultValue() != CheckResult.ACCESS_TO_POST) {
                        // Only ACTION_UP triggers the check, so one tap fires it once rather than
                        // once per down or move event. When the result is already ACCESS_TO_POST,
                        // nothing is checked.
                        if (event.action == MotionEvent.ACTION_UP) viewModel.checkWhiteList()
                    }
                    return false
                }
            }

            else -> throw NullPointerException()
        }
    }
}
