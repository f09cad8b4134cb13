/*
 * Sets tab titles when a TabLayoutMediator links the notify screen's tabs to its pages, taking
 * each title's string resource from NotifyPageEnum.
 */
package notify.page

import com.privovio.dalbetix.view.notifypage.NotifyActivity
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * 上方 Tab 標題設定
 */
class NotifyTabConfigurator(private val activity: NotifyActivity) : TabLayoutMediator.TabConfigurationStrategy {

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        // Position 0 is the price range change tab and 1 is the price monitor tab; any other
        // position gets a null title.
        tab.text = when (position) {
            0 -> activity.getString(NotifyActivity.NotifyPageEnum.PRICE_RANGE_CHANGE.tabNameRes)
            1 -> activity.getString(NotifyActivity.NotifyPageEnum.PRICE_MONITOR.tabNameRes)
            else -> null
        }
    }
}
