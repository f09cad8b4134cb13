/*
 * Click handler for the ten-year button. It first logs the matching Flurry click event, then sets
 * the horizontal river chart activity's duration selection to TEN_YEARS.
 */
package app.market.riverchart

import android.view.View
import com.privovio.dalbetix.model.flurryevent.FlurryEventManager
import com.privovio.dalbetix.view.market.RiverChartDurationEnum

/**
 * 10 year button
 */
class TenYearClickHandler(
    private val activity: com.privovio.dalbetix.view.market.horizontal.MarketHorizontalRiverChartActivity,
): (View) -> Unit{
    override fun invoke(view: View) {
        FlurryEventManager.logMarketRiverDurationWith10YearButtonClickEvent()
        activity.updateDurationSelection(RiverChartDurationEnum.TEN_YEARS)
    }
}
