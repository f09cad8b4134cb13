/*
 * Switches a TalleTraRiverChartFragment chart between PE and PB. Each click logs a
 * StockPageEventEnum event built with the user's free status. It then passes the chosen
 * EvaluationMethodPage to the fragment's viewModel and shows the river page progress bar.
 */
package unnamed

import android.view.View
import android.widget.ProgressBar
import com.privovio.android_analytics.AnalyticAdapter
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.EvaluationMethodPage
import com.privovio.dalbetix.model.User
import com.privovio.dalbetix.model.flurryevent.stockpage.StockPageEventEnum
import com.privovio.dalbetix.view.stock.tabfragment.river.TalleTraRiverChartFragment

/** [selector] 0 switches the river chart to PE, 1 to PB. */
class RiverEvaluationClickListener(
    val selector: Int,
    val target: Any
) : View.OnClickListener {
    /**
     * target must be a TalleTraRiverChartFragment whose view exists. Other selectors throw
     * NullPointerException.
     */
    override fun onClick(v: View) {
        // Each branch runs in this order: log, update, show progress. The event is logged before
        // the cast, so a wrong target type still records the event before ClassCastException is
        // thrown.
        when (selector) {
            0 -> {
                // getEvent receives User.instance.isFree(), so the event built here depends on
                // whether the user is free.
                AnalyticAdapter.logEvent(StockPageEventEnum.RIVER_PE.getEvent(User.instance.isFree()))
                (target as TalleTraRiverChartFragment).viewModel.updateEvaluationPage(EvaluationMethodPage.PE)
                (target as TalleTraRiverChartFragment).requireView().findViewById<ProgressBar>(R.id.unit_stock_river_page_progressBar).visibility =
                    View.VISIBLE
            }
            // Same steps as selector 0, with RIVER_PB and EvaluationMethodPage.PB.
            1 -> {
                AnalyticAdapter.logEvent(StockPageEventEnum.RIVER_PB.getEvent(User.instance.isFree()))
                (target as TalleTraRiverChartFragment).viewModel.updateEvaluationPage(EvaluationMethodPage.PB)
                (target as TalleTraRiverChartFragment).requireView().findViewById<ProgressBar>(R.id.unit_stock_river_page_progressBar).visibility =
                    View.VISIBLE
            }
            else -> throw NullPointerException()
        }
    }
}
