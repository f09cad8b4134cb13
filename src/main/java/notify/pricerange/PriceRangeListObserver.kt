/*
 * Observer that passes each new list of notify history items to the fragment's recycler adapter
 * for display.
 */
package notify.pricerange

import androidx.lifecycle.Observer
import com.privovio.dalbetix.model.notifyhistory.BaseData
import com.privovio.dalbetix.view.notifypage.pricechangenotify.PriceRangeChangeFragment

class PriceRangeListObserver(private val fragment: PriceRangeChangeFragment) : Observer<List<BaseData>> {

    override fun onChanged(list: List<BaseData>) {
        // The whole list is passed on each change.
        fragment.recyclerViewAdapter.updateList(list)
    }
}
