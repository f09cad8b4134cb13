/*
 * Handles a click on the river chart's ten-year duration button. It logs the matching analytics
 * event first, then tells the fragment to select TEN_YEARS.
 */
package app.forum.marketobservers

import android.view.View
import com.privovio.dalbetix.model.flurryevent.FlurryEventManager
import com.privovio.dalbetix.view.market.RiverChartDurationEnum
import com.privovio.dalbetix.view.market.marketfragment.MarketRiverChartFragment

class TenYearDurationClick(
    private val fragment: MarketRiverChartFragment
): (View) -> Unit {
    override fun invoke(v: View) {
        FlurryEventManager.logMarketRiverDurationWith10YearButtonClickEvent()
        fragment.updateDurationSelection(RiverChartDurationEnum.TEN_YEARS)
    }
}
