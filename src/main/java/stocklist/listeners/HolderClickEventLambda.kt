/*
 * Passes a position to the fragment's holderClickEvent, packaged as a named (Int) -> Unit
 * callback.
 */
package stocklist.listeners

import com.privovio.dalbetix.view.stocklistbase.StockListBaseFragment

class HolderClickEventLambda(private val fragment: StockListBaseFragment):(Int)->Unit{
    override fun invoke(position: Int) {
        fragment.holderClickEvent(position)
    }
}
