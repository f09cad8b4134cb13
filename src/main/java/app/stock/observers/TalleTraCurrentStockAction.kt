/*
 * Callback passing a selected position to the view model as the current stock.
 */
package app.stock.observers

import com.privovio.dalbetix.view.stock.TalleTraActivity

internal class TalleTraCurrentStockAction(
    private val activity: TalleTraActivity
) : (Int) -> Unit {
    override fun invoke(position: Int) {
        activity.talleTraViewModel.updateCurrentStock(position)
    }
}
