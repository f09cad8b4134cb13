/*
 * Handles the two choices of a price-monitor item's popup. Action 0 opens the edit screen for the
 * condition, records the edit click and closes the popup, while action 1 asks the fragment to
 * confirm deletion. The condition must be a MonitorConditionViewData, and other actions throw
 * NullPointerException.
 */
package unnamed

import android.view.View
import com.privovio.dalbetix.db.pricemonitor.MonitorConditionViewData
import com.privovio.dalbetix.model.flurryevent.FlurryEventManager
import com.privovio.dalbetix.view.notifypage.pricemonitor.allmonitor.EditMonitorConditionActivity
import com.privovio.dalbetix.view.notifypage.pricemonitor.allmonitor.PriceMonitorSettingFragment

class PriceMonitorItemClickListener(val action: Int, val fragment: Any, val condition: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                (fragment as PriceMonitorSettingFragment).startActivity(
                    EditMonitorConditionActivity.getIntent(
                        fragment.requireContext(),
                        condition as MonitorConditionViewData
                    )
                )
                // The event is logged and the popup dismissed only after the edit activity has
                // been started.
                FlurryEventManager.clickEdit()
                fragment.popupWindow.dismiss()
            }
            1 -> {
                (fragment as PriceMonitorSettingFragment).showDeleteDialog(condition as MonitorConditionViewData)
            }
            else -> throw NullPointerException()
        }
    }
}
