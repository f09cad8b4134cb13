/*
 * Passes a stock position to the fragment's lockedViewClickEvent, packaged as a named (Int) ->
 * Unit callback.
 */
package stocklist.listeners

import com.privovio.dalbetix.view.stocklistbase.StockListBaseFragment

class LockedViewClickEventLambda(private val fragment: StockListBaseFragment):(Int)->Unit{
    override fun invoke(stockPosition: Int) {
        fragment.lockedViewClickEvent(stockPosition)
    }

}
