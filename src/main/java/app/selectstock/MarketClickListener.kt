/*
 * Click handler for the market entry. It records a Flurry market-page click event and then opens
 * the market screen with the fragment's context.
 */
package app.selectstock

import android.view.View
import com.privovio.dalbetix.model.flurryevent.FlurryEventManager
import com.privovio.dalbetix.view.market.MarketActivity
import com.privovio.dalbetix.view.selectstock.SelectStockFragment

internal class MarketClickListener(
    private val fragment: SelectStockFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        FlurryEventManager.logClickMarketPageEvent()
        fragment.startActivity(MarketActivity.getIntent(fragment.requireContext()))
    }
}
