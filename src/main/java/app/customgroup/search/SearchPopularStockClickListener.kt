/*
 * Handles a tap on a popular-stock row. It logs the click, records the entry's key, name and
 * market type in search history, then opens the single-stock page for that entry.
 */
package app.customgroup.search

import android.view.View

import com.privovio.android_analytics.AnalyticAdapter
import com.privovio.cunstomgroup.logevent.search.Search
import com.privovio.cunstomgroup.page.search.SearchFragment
import com.privovio.cunstomgroup.recyclerview.search.HotSearchEntry

class SearchPopularStockClickListener(
    private val entry: HotSearchEntry,
    private val fragment: SearchFragment,
) : View.OnClickListener {
    override fun onClick(v: View) {
        AnalyticAdapter.logEvent(Search.clickPopularStock())
        fragment.searchViewModel.addHistory(entry.key, entry.name, entry.marketType)
        // The page callback may be null; the tap then only logs and records history.
        fragment.iGoToSingleDataPage?.onClick(fragment.requireActivity(), entry.key, entry.name)
    }
}
