/*
 * Click handler for the all-years button. It first logs the matching Flurry click event, then sets
 * the horizontal river chart activity's duration selection to ALL.
 */
package app.market.riverchart

import android.view.View
import com.privovio.dalbetix.model.flurryevent.FlurryEventManager
import com.privovio.dalbetix.view.market.RiverChartDurationEnum

/**
 * All years button
 */
class AllYearsClickHandler(
    private val activity: com.privovio.dalbetix.view.market.horizontal.MarketHorizontalRiverChartActivity,
): (View) -> Unit{
    override fun invoke(view: View) {
        FlurryEventManager.logMarketRiverDurationWithAllButtonClickEvent()
        activity.updateDurationSelection(RiverChartDurationEnum.ALL)
    }
}
