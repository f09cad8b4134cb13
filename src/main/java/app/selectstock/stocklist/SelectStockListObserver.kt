package app.selectstock.stocklist

import androidx.lifecycle.Observer
import com.privovio.dalbetix.view.selectstock.stocklist.SelectStockListBaseFragment

internal class SelectStockListObserver(
    private val fragment: SelectStockListBaseFragment
) : Observer<List<Any?>> {
    /**
     * The hint gets the full size, null entries included.
     */
    override fun onChanged(list: List<Any?>) {
        fragment.setHintTextView(list.size)
        fragment.updateList(list)
    }
}
