/*
 * Hides the base info progress bar whenever an error value is emitted, so the loading indicator
 * stops after a failed load.
 */
package baseinfo.observer

import android.view.View
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.stock.tabfragment.baseinfo.BaseInfoFragment

class BaseInfoErrorObserver<T>(private val fragment: BaseInfoFragment) : Observer<T> {
    override fun onChanged(t: T) {
        val error = t as Throwable
        fragment.requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
    }
}
