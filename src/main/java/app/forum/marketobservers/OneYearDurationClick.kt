/*
 * Handles a click on the river chart's one-year duration button. It logs the matching analytics
 * event first, then tells the fragment to select ONE_YEAR.
 */
package app.forum.marketobservers

import android.view.View
import com.privovio.dalbetix.model.flurryevent.FlurryEventManager
import com.privovio.dalbetix.view.market.RiverChartDurationEnum
import com.privovio.dalbetix.view.market.marketfragment.MarketRiverChartFragment

class OneYearDurationClick(
    private val fragment: MarketRiverChartFragment
) : (View) -> Unit {
    override fun invoke(v: View) {
        FlurryEventManager.logMarketRiverDurationWith1YearButtonClickEvent()
        fragment.updateDurationSelection(RiverChartDurationEnum.ONE_YEAR)
    }
}
