/*
 * Pushes each new monitor list into the fragment: it toggles the no-monitor button and then hands
 * the list to the fragment's adapter.
 */
package app.notify.monitor.listener

import androidx.lifecycle.Observer
import com.privovio.dalbetix.db.pricemonitor.MonitorConditionViewData
import com.privovio.dalbetix.view.notifypage.pricemonitor.allmonitor.PriceMonitorSettingFragment

class MonitorListObserver<T> constructor(private val fragment: PriceMonitorSettingFragment) : Observer<List<MonitorConditionViewData>> {
    override fun onChanged(value: List<MonitorConditionViewData>) {
        // A non-empty list hides the no-monitor button and an empty list shows it; the adapter
        // receives the list in both cases, including when it is empty.
        if (value.isNotEmpty()) {
            fragment.setNoMonitorButtonVisible(false)
        } else {
            fragment.setNoMonitorButtonVisible(true)
        }
        //把資料提供給最後需要建立item view的人使用
        fragment.adapter.updateData(value)
    }
}
