/*
 * When a new key string arrives, asks the base info view model to load data for that key and shows
 * the progress bar.
 */
package baseinfo.observer

import android.view.View
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.stock.tabfragment.baseinfo.BaseInfoFragment

class BaseInfoCommKeyObserver<T>(private val fragment: BaseInfoFragment) : Observer<T> {
    override fun onChanged(t: T) {
        val commKey = t as String
        fragment.baseInfoViewModel.updateBaseInfoData(commKey)
        fragment.requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
    }
}
