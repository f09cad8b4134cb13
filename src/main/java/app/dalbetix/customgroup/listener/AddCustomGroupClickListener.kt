/*
 * Handles the custom-group page's add button by logging an add-group analytics event tagged with
 * whether the current user is on the free tier. It then opens the stock search screen for Taiwan
 * stocks, started from the fragment so that the result comes back to it.
 */
package app.dalbetix.customgroup.listener

import android.view.View
import com.privovio.android_analytics.AnalyticAdapter
import com.privovio.cunstomgroup.model.search.room.StockSourceType
import com.privovio.cunstomgroup.page.search.SearchActivity
import com.privovio.dalbetix.model.User
import com.privovio.dalbetix.model.flurryevent.customgroup.CustomGroupPageEventEnum
import com.privovio.dalbetix.model.flurryevent.flurrydurationevent.stockpicking.from.TimeEventEnum
import com.privovio.dalbetix.view.customgroup.CustomGroupFragment
import com.privovio.dalbetix.view.seach.StockManGoToSinglePage

class AddCustomGroupClickListener(private val fragment: CustomGroupFragment):
    View.OnClickListener {
    override fun onClick(view: View?) {
        val isFree = User.getInstance()
            .isFree()
        AnalyticAdapter.logEvent(CustomGroupPageEventEnum.ADD_CUSTOM_GROUP.getEvent(isFree))
        // The result returns to the fragment with request code 800, so its result handling has to
        // check this same number.
        fragment.startActivityForResult(SearchActivity.createIntent(fragment.requireContext(),
                                                               stockSourceType = StockSourceType.TW,
                                                               iGoToSingleDataPage = StockManGoToSinglePage(
                TimeEventEnum.PE_STOCK_PICKING
            )
        ),
                                   800)
    }
}
