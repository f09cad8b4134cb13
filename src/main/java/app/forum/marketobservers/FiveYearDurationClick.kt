/*
 * Handles a click on the river chart's five-year duration button. It logs the matching analytics
 * event first, then tells the fragment to select FIVE_YEARS.
 */
package app.forum.marketobservers

import android.view.View
import com.privovio.dalbetix.model.flurryevent.FlurryEventManager
import com.privovio.dalbetix.view.market.RiverChartDurationEnum
import com.privovio.dalbetix.view.market.marketfragment.MarketRiverChartFragment

class FiveYearDurationClick(
    private val fragment: MarketRiverChartFragment
): (View) -> Unit {
    override fun invoke(v: View) {
        FlurryEventManager.logMarketRiverDurationWith5YearButtonClickEvent()
        fragment.updateDurationSelection(RiverChartDurationEnum.FIVE_YEARS)
    }
}
