/*
 * Observes the stock list and pushes each emitted list to the fragment, first setting the hint
 * from the list size, then refreshing the displayed list.
 */
package app.selectstock.stocklist

import com.privovio.dalbetix.model.stockinfo.StockInfo
import androidx.lifecycle.Observer
import com.privovio.dalbetix.view.selectstock.stocklist.SelectStockListBaseFragment

internal class SelectStockListObserver(
    private val fragment: SelectStockListBaseFragment
) : Observer<List<StockInfo>> {
    /**
     * The hint gets the full size of the list.
     */
    override fun onChanged(list: List<StockInfo>) {
        fragment.setHintTextView(list.size)
        fragment.updateList(list)
    }
}
