package app.customgroup.stocklist

import androidx.lifecycle.Observer
import com.privovio.dalbetix.view.customgroup.customgroupstocklist.CustomGroupStockListBaseFragment

class CustomGroupStockListObserver(private val fragment: CustomGroupStockListBaseFragment) : Observer<List<Any>> {
    override fun onChanged(list: List<Any>) {
        // Sets the hint from the item count first, then shows the list, on every emission.
        fragment.setHintTextView(list.size)
        fragment.updateList(list)
    }
}
