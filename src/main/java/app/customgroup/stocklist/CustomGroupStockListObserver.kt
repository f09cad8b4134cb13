/*
 * Forwards each new stock list to the fragment, passing the list size to the hint text first and
 * then replacing the shown list with it.
 */
package app.customgroup.stocklist

import androidx.lifecycle.Observer
import com.privovio.dalbetix.model.stockinfo.StockInfo
import com.privovio.dalbetix.view.customgroup.customgroupstocklist.CustomGroupStockListBaseFragment

class CustomGroupStockListObserver(private val fragment: CustomGroupStockListBaseFragment) : Observer<List<StockInfo>> {
    override fun onChanged(list: List<StockInfo>) {
        fragment.setHintTextView(list.size)
        fragment.updateList(list)
    }
}
