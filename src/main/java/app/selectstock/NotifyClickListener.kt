/*
 * Bell click handler. It logs the event, clears the bell dot, opens the notification screen, and
 * then tells the view model to mark the monitor as not the first time.
 */
package app.selectstock

import android.view.View
import com.privovio.dalbetix.model.flurryevent.FlurryEventManager
import com.privovio.dalbetix.view.notifypage.NotifyActivity
import com.privovio.dalbetix.view.selectstock.SelectStockFragment

internal class NotifyClickListener(
    private val fragment: SelectStockFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        FlurryEventManager.clickPriceRangeNotifyButtonEvent()
        // The dot is cleared before navigation starts, so the cleared state is already in place
        // when the user returns.
        fragment.priceRangeChangeNotifyViewModel.updateIsShowBellDot(false)
        fragment.startActivity(
            NotifyActivity.getIntent(context = fragment.requireContext())
        )

        fragment.priceRangeChangeNotifyViewModel.setMonitorNotFirstTime()
    }
}
