/*
 * Shows the stock-name sort state by placing the status's drawable to the right of the stock name
 * column header.
 */
package app.notify.monitor.listener

import android.widget.TextView
import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.notifypage.pricemonitor.allmonitor.AllPriceMonitorViewModel
import com.privovio.dalbetix.view.notifypage.pricemonitor.allmonitor.PriceMonitorSettingFragment

class StockNameSortObserver<T> constructor(private val fragment: PriceMonitorSettingFragment) : Observer<AllPriceMonitorViewModel.StockNameSortStatus> {
    override fun onChanged(status: AllPriceMonitorViewModel.StockNameSortStatus) {
        // Follows the same pattern as the monitor sort observer but targets its own header, and it
        // also needs the fragment's view to exist.
        val stockSortTextView =
            fragment.requireView().findViewById<TextView>(R.id.stock_name_title_textView)
        fragment.setDrawableBesideRight(stockSortTextView, status.resId)
    }

}
