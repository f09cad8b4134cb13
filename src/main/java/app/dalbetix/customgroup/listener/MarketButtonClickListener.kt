/*
 * Opens the market screen when the button is clicked, after logging a click event through
 * FlurryEventManager, using the fragment's context to build the intent.
 */
package app.dalbetix.customgroup.listener

import android.view.View
import com.privovio.dalbetix.model.flurryevent.FlurryEventManager
import com.privovio.dalbetix.view.customgroup.CustomGroupFragment
import com.privovio.dalbetix.view.market.MarketActivity

class MarketButtonClickListener(private val fragment: CustomGroupFragment):
    View.OnClickListener {
    override fun onClick(view: View?) {
        FlurryEventManager.logClickMarketPageEvent()
        fragment.startActivity(MarketActivity.getIntent(fragment.requireContext()))
    }
}
