/*
 * Observes the current stock's info and refreshes the activity's potential reward text, value
 * interval text and title from each emitted value.
 */
package app.stock.observers

import androidx.lifecycle.Observer
import com.privovio.dalbetix.model.stockinfo.StockInfo
import com.privovio.dalbetix.view.stock.TalleTraActivity

internal class TalleTraInfoObserver(
    private val activity: TalleTraActivity
) : Observer<StockInfo> {
    override fun onChanged(info: StockInfo) {
        activity.updatePotentialRewardText(info)
        activity.updateValueIntervalText(info)
        activity.titleView.setTitle(info)
    }
}
