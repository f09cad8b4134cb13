/*
 * On each emitted error, shows a check-network dialog. The dialog's action asks the day K view
 * model to load the K-line data again.
 */
package app.stock.tabfragment.dayk

import androidx.lifecycle.Observer
import com.privovio.dalbetix.extention.showCheckNetworkDialog
import com.privovio.dalbetix.view.stock.tabfragment.dayk.TalleTraDayKFragment

class NetworkErrorObserver<T>(val fragment: TalleTraDayKFragment) : Observer<T> {
    override fun onChanged(t: T) {
        val throwable = t as Throwable
        showCheckNetworkDialog(fragment.requireContext()) {
            fragment.getDayKViewModel().reUpdateKLineData()
        }
    }
}
