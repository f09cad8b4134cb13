/*
 * Touch listener for the discuss post area. When the view model reports anything other than
 * ACCESS_TO_POST, lifting the finger asks it to check the white list again.
 */
package app.forum.marketobservers

import android.view.MotionEvent
import android.view.View
import com.privovio.dalbetix.utils.CheckResult
import com.privovio.dalbetix.view.market.marketfragment.MarketDiscussFragment

class DiscussPostTouchListener(
    private val fragment: MarketDiscussFragment
): View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        v.performClick()
        val status = fragment.getForumViewModel().currentCheckResult()
        if (status != CheckResult.ACCESS_TO_POST) {
            if (event.action == MotionEvent.ACTION_UP) {
                fragment.getForumViewModel().checkWhiteList()
            }
        }
        // Returning false leaves the event unconsumed, so the view still handles it itself.
        return false
    }
}
