/*
 * Highlight-line callback that passes the data entry at the given position to the activity's
 * setDateAndCapital. The position must be a valid index, or the lookup throws.
 */
package app.market.riverchart

import com.privovio.dalbetix.model.marketdata.MarketRiverChartData

/** Shows the highlighted point's date and capital. */
class RiverChartSelectionListener(
    private val observer: RiverChartDataObserver,
    private val data: List<MarketRiverChartData>,
) : (Int) -> Unit {
    override fun invoke(position: Int) {
        observer.activity.setDateAndCapital(data[position])
    }
}
