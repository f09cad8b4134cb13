/*
 * Click handler that opens the price monitor screen on its all-monitor page. It passes the
 * fragment's context and tags the visit as coming from the all-monitor entry point.
 */
package app.notify.pricemonitor

import android.view.View
import com.privovio.dalbetix.model.flurryevent.monitor.From
import com.privovio.dalbetix.view.notifypage.pricemonitor.PriceMonitorActivity
import com.privovio.dalbetix.view.notifypage.pricemonitornotify.PriceMonitorFragment

class AllMonitorClickListener (private val fragment: PriceMonitorFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.startActivity(PriceMonitorActivity.getIntent(
            fragment.requireContext(),
            PriceMonitorActivity.PriceMonitorPageEnum.ALL_MONITOR,
            From.ALL_MONITOR
        ))
    }
}
