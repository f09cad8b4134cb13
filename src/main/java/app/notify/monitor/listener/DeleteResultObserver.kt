/*
 * Reports the result of a delete request as a short toast in the price monitor settings fragment,
 * driven by an observed boolean.
 */
package app.notify.monitor.listener

import android.widget.Toast
import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.notifypage.pricemonitor.allmonitor.PriceMonitorSettingFragment

class DeleteResultObserver<T> constructor(private val fragment: PriceMonitorSettingFragment) :
    Observer<Boolean> {
    override fun onChanged(result: Boolean) {
        // True shows the success string and false the failure string; requireContext throws if the
        // fragment is no longer attached when the result arrives.
        if (result) {
            Toast.makeText(
                fragment.requireContext(),
                fragment.getString(R.string.delete_success),
                Toast.LENGTH_SHORT
            ).apply { show() }
        } else {
            Toast.makeText(
                fragment.requireContext(),
                fragment.getString(R.string.delete_failure),
                Toast.LENGTH_SHORT
            ).apply { show() }
        }
    }

}
