/*
 * Passes a position and its StockInfo to the fragment's longPressedEvent, packaged as a named
 * (Int, StockInfo) -> Unit callback.
 */
package stocklist.listeners

import com.privovio.dalbetix.model.stockinfo.StockInfo
import com.privovio.dalbetix.view.stocklistbase.StockListBaseFragment

class LongPressEventLambda(private val fragment: StockListBaseFragment):(Int,StockInfo)->Unit{
    override fun invoke(position: Int, stock: StockInfo) {
        fragment.longPressedEvent(position,stock)
    }
}
