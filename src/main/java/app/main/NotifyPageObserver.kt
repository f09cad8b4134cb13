/*
 * When a notification target type is emitted, opens either the notification page or its price
 * monitor page from the main activity. The choice depends on the enum constant's position.
 */
package app.main

import androidx.lifecycle.Observer
import com.privovio.dalbetix.fcm.TargetTypeEnum
import com.privovio.dalbetix.view.main.MainActivity
import com.privovio.dalbetix.view.notifypage.NotifyActivity

/**
 * 依通知目標類型的順序值開啟通知頁或價格監控頁
 */
class NotifyPageObserver(private val activity: MainActivity) : Observer<TargetTypeEnum?> {
    override fun onChanged(t: TargetTypeEnum?) {
        // A null emission, or any ordinal other than 1 or 2, starts nothing.
        if (t != null) {
            // Ordinals follow TargetTypeEnum's declaration order, so reordering its constants
            // changes which screen opens.
            when (t.ordinal) {
                1 -> {
                    val intentToNotifyActivity = NotifyActivity.getIntent(activity)
                    activity.startActivity(intentToNotifyActivity)
                }
                2 -> {
                    val intentToPriceMonitor = NotifyActivity.getIntent(activity,NotifyActivity.NotifyPageEnum.PRICE_MONITOR)
                    activity.startActivity(intentToPriceMonitor)
                }
            }
        }
    }
}
