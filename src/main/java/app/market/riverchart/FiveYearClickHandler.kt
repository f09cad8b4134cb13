/*
 * Click handler for the five-year button. It first logs the matching Flurry click event, then sets
 * the horizontal river chart activity's duration selection to FIVE_YEARS.
 */
package app.market.riverchart

import android.view.View
import com.privovio.dalbetix.model.flurryevent.FlurryEventManager
import com.privovio.dalbetix.view.market.RiverChartDurationEnum

/**
 * 5 year button
 */
class FiveYearClickHandler(
    private val activity: com.privovio.dalbetix.view.market.horizontal.MarketHorizontalRiverChartActivity,
): (View) -> Unit{
    override fun invoke(view: View) {
        FlurryEventManager.logMarketRiverDurationWith5YearButtonClickEvent()
        activity.updateDurationSelection(RiverChartDurationEnum.FIVE_YEARS)
    }
}
