/*
 * Shows the monitor-status sort state by placing the status's drawable to the right of the monitor
 * status column header.
 */
package app.notify.monitor.listener

import android.widget.TextView
import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.notifypage.pricemonitor.allmonitor.AllPriceMonitorViewModel
import com.privovio.dalbetix.view.notifypage.pricemonitor.allmonitor.PriceMonitorSettingFragment

class MonitorSortObserver<T> constructor(private val fragment: PriceMonitorSettingFragment) : Observer<AllPriceMonitorViewModel.MonitorSortStatus> {
    override fun onChanged(status: AllPriceMonitorViewModel.MonitorSortStatus) {
        // requireView throws if the fragment's view no longer exists, so this observer must only
        // fire while the view exists, for example when it is tied to the view's lifecycle owner.
        val monitorSortTextView =
            fragment.requireView().findViewById<TextView>(R.id.monitor_status_textView)
        fragment.setDrawableBesideRight(monitorSortTextView, status.resId)
    }
}
