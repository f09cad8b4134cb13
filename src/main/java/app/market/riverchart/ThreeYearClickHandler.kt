/*
 * Click handler for the three-year button. It first logs the matching Flurry click event, then
 * sets the horizontal river chart activity's duration selection to THREE_YEARS.
 */
package app.market.riverchart

import android.view.View
import com.privovio.dalbetix.model.flurryevent.FlurryEventManager
import com.privovio.dalbetix.view.market.RiverChartDurationEnum

/**
 * 3 year button
 */
class ThreeYearClickHandler(
    private val activity: com.privovio.dalbetix.view.market.horizontal.MarketHorizontalRiverChartActivity,
): (View) -> Unit{
    override fun invoke(view: View) {
        FlurryEventManager.logMarketRiverDurationWith3YearButtonClickEvent()
        activity.updateDurationSelection(RiverChartDurationEnum.THREE_YEARS)
    }
}
