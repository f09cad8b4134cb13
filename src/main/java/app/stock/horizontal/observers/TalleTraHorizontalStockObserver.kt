/*
 * Observes the selected stock position and forwards each new integer to the view model as the
 * current stock.
 */
package app.stock.horizontal.observers

import androidx.lifecycle.Observer
import com.privovio.dalbetix.view.stock.horizontal.TalleTraHorizontalActivity

internal class TalleTraHorizontalStockObserver(
    private val activity: TalleTraHorizontalActivity
) : Observer<Int> {
    override fun onChanged(integer: Int) {
        activity.talleTraViewModel.updateCurrentStock(integer)
    }
}
