/*
 * Fills the base info screen from loaded data. For a non-empty list it hides the progress bar and
 * builds both recycler views from the first element only.
 */
package baseinfo.observer

import android.view.View
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.baseinfo.BaseInfoData
import com.privovio.dalbetix.view.stock.tabfragment.baseinfo.BaseInfoFragment

class BaseInfoDataObserver<T>(private val fragment: BaseInfoFragment) : Observer<T> {
    override fun onChanged(t: T) {
        val baseInfoDataList = t as List<BaseInfoData>
        // An empty list leaves the progress bar visible and both recycler views unchanged.
        if (!baseInfoDataList.isEmpty()) {
            fragment.requireView().findViewById<ProgressBar>(R.id.progressBar).visibility =
                View.GONE
            fragment.initBaseInfoRecyclerView(baseInfoDataList[0])
            fragment.initPeOrPbRecyclerView(baseInfoDataList[0])
        }
    }
}
