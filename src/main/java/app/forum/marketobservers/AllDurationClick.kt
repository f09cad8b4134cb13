/*
 * Handles a click on the river chart's all-duration button. It logs the matching analytics event
 * first, then tells the fragment to select the ALL duration.
 */
package app.forum.marketobservers

import android.view.View
import com.privovio.dalbetix.model.flurryevent.FlurryEventManager
import com.privovio.dalbetix.view.market.RiverChartDurationEnum
import com.privovio.dalbetix.view.market.marketfragment.MarketRiverChartFragment

class AllDurationClick(
    private val fragment: MarketRiverChartFragment
): (View) -> Unit {
    override fun invoke(v: View) {
        FlurryEventManager.logMarketRiverDurationWithAllButtonClickEvent()
        fragment.updateDurationSelection(RiverChartDurationEnum.ALL)
    }
}
