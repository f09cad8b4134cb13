/*
 * Click handler for the one-year button. It first logs the matching Flurry click event, then sets
 * the horizontal river chart activity's duration selection to ONE_YEAR.
 */
package app.market.riverchart

import android.view.View
import com.privovio.dalbetix.model.flurryevent.FlurryEventManager
import com.privovio.dalbetix.view.market.RiverChartDurationEnum

/**
 * 1 year button
 */
class OneYearClickHandler(
    private val activity: com.privovio.dalbetix.view.market.horizontal.MarketHorizontalRiverChartActivity,
): (View) -> Unit{
    override fun invoke(view: View) {
        FlurryEventManager.logMarketRiverDurationWith1YearButtonClickEvent()
        activity.updateDurationSelection(RiverChartDurationEnum.ONE_YEAR)
    }
}
