/*
 * Click handler that moves the price monitor pager to the unit stock setting page through the
 * hosting activity, which must implement ViewPagerControlAction or the cast throws.
 */
package app.notify.monitor.listener

import android.view.View
import com.privovio.dalbetix.view.notifypage.pricemonitor.PriceMonitorActivity
import com.privovio.dalbetix.view.notifypage.pricemonitor.ViewPagerControlAction
import com.privovio.dalbetix.view.notifypage.pricemonitor.allmonitor.PriceMonitorSettingFragment

class SwitchToTalleTraClickListener constructor(private val fragment: PriceMonitorSettingFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        (fragment.requireActivity() as ViewPagerControlAction).switchToPage(
            PriceMonitorActivity.PriceMonitorPageEnum.UNIT_STOCK_SETTING
        )
    }
}
