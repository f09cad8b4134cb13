/*
 * Reacts to the notification list by choosing among three states. An empty list with no saved
 * monitors shows the prompt to set up monitors. An empty list with saved monitors shows the
 * no-notification view. A filled list shows the items and reveals the all-monitor link.
 */
package app.notify.pricemonitor

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.monitor.ArrivePriceNotifyViewData
import com.privovio.dalbetix.utils.SharedPreferencesManager
import com.privovio.dalbetix.view.notifypage.pricemonitornotify.PriceMonitorFragment

class PriceMonitorObserver (private val fragment: PriceMonitorFragment) : Observer<List<ArrivePriceNotifyViewData>> {
    override fun onChanged(notifyViewDataList: List<ArrivePriceNotifyViewData>) {
        //for update UI
        if (notifyViewDataList.isEmpty()) {
            // Only an empty list together with a stored monitor count of zero leads to the setting
            // prompt.
            if (SharedPreferencesManager.instance.monitorSize == 0) {
                fragment.setNoNotifyViewVisible(false)
                fragment.setGoSettingViewVisible(true)
            }
            else {
                fragment.setNoNotifyViewVisible(true)
                fragment.setGoSettingViewVisible(false)
            }
        }
        else {
            // The list is not empty in this branch, so this always passes false.
            fragment.setNoNotifyViewVisible(notifyViewDataList.isEmpty())
            fragment.setGoSettingViewVisible(false)
            fragment.requireView().findViewById<TextView>(R.id.all_monitor_textView).apply {
                visibility = View.VISIBLE
            }
            fragment.adapter.updateList(notifyViewDataList)
        }
    }
}
