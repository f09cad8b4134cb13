/*
 * Callback for a tab change. If the position matches the PE or PB page, it logs that tab's
 * analytics event with the free flag and stores the page on the fragment. It then shows the stock
 * list for the current page.
 */
package app.selectstock

import com.privovio.android_analytics.AnalyticAdapter
import com.privovio.dalbetix.model.EvaluationMethodPage
import com.privovio.dalbetix.model.flurryevent.selectstockpageevent.SelectStockPageEventEnum
import com.privovio.dalbetix.view.selectstock.SelectStockFragment

internal class TabSelectedLambda(
    private val fragment: SelectStockFragment,
    private val pePagePosition: Int,
    private val isFree: Boolean,
    private val pbPagePosition: Int
) : Function1<Int, Unit> {
    override fun invoke(position: Int) {
        if (position == pePagePosition) {
            AnalyticAdapter.logEvent(SelectStockPageEventEnum.PE.getEvent(isFree = isFree))
            fragment.currentEvaluationMethodPage = EvaluationMethodPage.PE
        } else if (position == pbPagePosition) {
            AnalyticAdapter.logEvent(SelectStockPageEventEnum.PB.getEvent(isFree = isFree))
            fragment.currentEvaluationMethodPage = EvaluationMethodPage.PB
        }
        // This runs for every position, so an index matching neither page reloads the list of the
        // page already stored.
        fragment.showStockList(fragment.currentEvaluationMethodPage)
    }
}
