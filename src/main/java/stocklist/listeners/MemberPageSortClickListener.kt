/*
 * Handles a tap on a sort control in the member setting: it logs a sort event for the current tab,
 * then applies the fragment's comparator for the tapped view.
 */
package stocklist.listeners

import android.view.View
import com.privovio.android_analytics.AnalyticAdapter
import com.privovio.dalbetix.model.User
import com.privovio.dalbetix.model.flurryevent.customgroup.CustomGroupPageEventEnum
import com.privovio.dalbetix.model.flurryevent.selectstockpageevent.SelectStockPageEventEnum
import com.privovio.dalbetix.view.main.MainTabItemEnum
import com.privovio.dalbetix.view.stocklistbase.StockListBaseFragment

class MemberPageSortClickListener(private val setting: StockListBaseFragment.MemberPageSetting) : View.OnClickListener {

    override fun onClick(sortView: View) {
        // The free flag goes into the event, so the same sort action is reported with the user's
        // tier.
        val isFree = User.instance.isFree()
        if (setting.fragment.getMainTabItem == MainTabItemEnum.SELECT_STOCK) {
            AnalyticAdapter.logEvent(SelectStockPageEventEnum.SORT.getEvent(isFree))
        } else {
            AnalyticAdapter.logEvent(CustomGroupPageEventEnum.SORT.getEvent(isFree))
        }

        // The tapped view itself is what selects the comparator.
        val sort = setting.fragment.getSortComparator(sortView)
        setting.fragment.updateSortComparator(sort)
    }
}
