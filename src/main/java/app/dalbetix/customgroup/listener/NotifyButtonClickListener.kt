/*
 * On a click of the notify button, it logs the click and clears the bell dot in the price range
 * notify view model. It then opens the notification screen and marks the monitor as no longer
 * first-time.
 */
package app.dalbetix.customgroup.listener

import android.view.View
import com.privovio.dalbetix.model.flurryevent.FlurryEventManager
import com.privovio.dalbetix.view.customgroup.CustomGroupFragment
import com.privovio.dalbetix.view.notifypage.NotifyActivity

class NotifyButtonClickListener(private val fragment: CustomGroupFragment):
    View.OnClickListener {
    override fun onClick(view: View?) {
        FlurryEventManager.clickPriceRangeNotifyButtonEvent()
        fragment.priceRangeChangeNotifyViewModel.updateIsShowBellDot(false)
        fragment.startActivity(NotifyActivity.getIntent(fragment.requireContext())
        )
        fragment.priceRangeChangeNotifyViewModel.setMonitorNotFirstTime()
    }
}
