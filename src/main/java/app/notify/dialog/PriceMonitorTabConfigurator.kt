/*
 * Supplies tab titles to a TabLayoutMediator by mapping each pager position to a page enum entry,
 * whose tab name resource is resolved through the activity.
 */
package app.notify.dialog

import com.privovio.dalbetix.view.notifypage.pricemonitor.PriceMonitorActivity
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class PriceMonitorTabConfigurator(private val activity: PriceMonitorActivity) : TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        // Position 0 is the unit stock setting page and 1 the all-monitor page; any other position
        // gets a null title, so an added third page would show an untitled tab.
        when (position) {
            0 -> {
                tab.text = activity.getString(PriceMonitorActivity.PriceMonitorPageEnum.UNIT_STOCK_SETTING.tabNameRes)
            }
            1 -> {
                tab.text = activity.getString(PriceMonitorActivity.PriceMonitorPageEnum.ALL_MONITOR.tabNameRes)
            }
            else -> {
                tab.text = null
            }
        }
    }
}
