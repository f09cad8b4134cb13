/*
 * Handles a click on the river chart's three-year duration button. It logs the matching analytics
 * event first, then tells the fragment to select THREE_YEARS.
 */
package app.forum.marketobservers

import android.view.View
import com.privovio.dalbetix.model.flurryevent.FlurryEventManager
import com.privovio.dalbetix.view.market.RiverChartDurationEnum
import com.privovio.dalbetix.view.market.marketfragment.MarketRiverChartFragment

class ThreeYearDurationClick(
    private val fragment: MarketRiverChartFragment
): (View) -> Unit {
    override fun invoke(v: View) {
        FlurryEventManager.logMarketRiverDurationWith3YearButtonClickEvent()
        fragment.updateDurationSelection(RiverChartDurationEnum.THREE_YEARS)
    }
}
