/*
 * Handles two clicks on the select stock screen, and each logs a SelectStockPageEventEnum event
 * built with isEvaluate before opening another screen. Mode 0 opens search, and mode 1 opens the
 * filter screen for the fragment's current evaluation method page.
 */
package unnamed

import android.view.View
import com.privovio.android_analytics.AnalyticAdapter
import com.privovio.cunstomgroup.model.search.room.StockSourceType
import com.privovio.cunstomgroup.page.search.SearchActivity
import com.privovio.dalbetix.model.flurryevent.flurrydurationevent.stockpicking.from.TimeEventEnum
import com.privovio.dalbetix.model.flurryevent.selectstockpageevent.SelectStockPageEventEnum
import com.privovio.dalbetix.view.filter.FilterActivity
import com.privovio.dalbetix.view.seach.StockManGoToSinglePage
import com.privovio.dalbetix.view.selectstock.SelectStockFragment

internal class SelectStockClickListener(
    private val mode: Int,
    private val target: Any,
    private val isEvaluate: Boolean
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                val page: SelectStockPageEventEnum = SelectStockPageEventEnum.GO_TO_SEARCH
                AnalyticAdapter.logEvent(page.getEvent(isEvaluate))
                (target as SelectStockFragment).apply {
                    // Search is fixed to StockSourceType.TW. It receives a StockManGoToSinglePage
                    // built with TimeEventEnum.SEARCH_PAGE_SELECT as the handler for going to a
                    // single data page.
                    startActivity(
                        SearchActivity.createIntent(
                            requireContext(),
                            stockSourceType = StockSourceType.TW,
                            iGoToSingleDataPage = StockManGoToSinglePage(TimeEventEnum.SEARCH_PAGE_SELECT)
                        )
                    )
                }
            }
            1 -> {
                val page: SelectStockPageEventEnum = SelectStockPageEventEnum.GO_TO_FILTER_IMAGE
                AnalyticAdapter.logEvent(page.getEvent(isEvaluate))
                (target as SelectStockFragment).apply {
                    FilterActivity.getIntent(
                        requireContext(),
                        currentEvaluationMethodPage
                    ).let {
                        // Started for a result with request code 0, so the filter screen's reply
                        // reaches the fragment's onActivityResult under code 0. Any other request
                        // in this fragment that also uses 0 could not be told apart from it.
                        startActivityForResult(it, 0)
                    }
                }
            }
            else -> {
                // Any mode other than 0 or 1 throws NullPointerException.
                throw NullPointerException()
            }
        }
    }
}
