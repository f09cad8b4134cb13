/*
 * Closes the soft keyboard on every touch of the discuss view. It then returns the view's own
 * onTouchEvent result, or false when the view is null.
 */
package app.forum.marketobservers

import android.view.MotionEvent
import android.view.View
import com.privovio.dalbetix.utils.CommonMethod
import com.privovio.dalbetix.view.market.marketfragment.MarketDiscussFragment

class DiscussTouchListener(
    private val fragment: MarketDiscussFragment
): View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        v?.performClick()
        CommonMethod.closeKeyBoard(fragment.requireActivity())
        val view = v ?: return false
        return view.onTouchEvent(event)
    }
}
