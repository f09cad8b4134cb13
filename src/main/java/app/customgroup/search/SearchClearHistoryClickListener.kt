/*
 * Handles a tap on the search screen's clear-history control by logging an analytics click event
 * first, then asking the fragment's search view model to clear the history.
 */
package app.customgroup.search

import android.view.View

import com.privovio.android_analytics.AnalyticAdapter
import com.privovio.cunstomgroup.logevent.search.Search
import com.privovio.cunstomgroup.page.search.SearchFragment

class SearchClearHistoryClickListener(
    private val fragment: SearchFragment,
) : View.OnClickListener {
    override fun onClick(v: View) {
        AnalyticAdapter.logEvent(Search.clickClearHistory())
        fragment.searchViewModel.clearHistory()
    }
}
