/*
 * Click handler that opens the price monitor screen on its per-stock setting page. It uses the
 * fragment's context and tags the visit with the same all-monitor source as the all-monitor link.
 */
package app.notify.pricemonitor

import android.view.View
import com.privovio.dalbetix.model.flurryevent.monitor.From
import com.privovio.dalbetix.view.notifypage.pricemonitor.PriceMonitorActivity
import com.privovio.dalbetix.view.notifypage.pricemonitornotify.PriceMonitorFragment

class TalleTraSettingClickListener (private val fragment: PriceMonitorFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.startActivity(PriceMonitorActivity.getIntent(
            fragment.requireContext(),
            PriceMonitorActivity.PriceMonitorPageEnum.UNIT_STOCK_SETTING,
            From.ALL_MONITOR
        ))
    }
}
