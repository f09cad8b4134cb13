/*
 * Hides the marquee on a click by setting the main view model's marquee flag to false rather than
 * changing the view directly.
 */
package app.dalbetix.customgroup.listener

import android.view.View
import com.privovio.dalbetix.view.customgroup.CustomGroupFragment

class MarqueeHideClickHandler(
    private val fragment: CustomGroupFragment,
) : (View) -> Unit {
    override fun invoke(view: View) {
        fragment.mainViewModel.setIsMarqueeShow(false)
    }
}
