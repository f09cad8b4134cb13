/*
 * Observer that shows or hides the new-message dot for alert orders on the notify screen, based on
 * a Boolean value.
 */
package notify.page

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.notifypage.NotifyActivity

/**
 * 警示單通知新訊息圖示
 */
class MonitorNotifyDotObserver(private val activity: NotifyActivity) : Observer<Boolean> {

    override fun onChanged(isShow: Boolean) {
        // False gives GONE, so the hidden dot frees its layout space.
        activity.findViewById<TextView>(R.id.monitor_notify_dot_textView).visibility = if (isShow) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
}
