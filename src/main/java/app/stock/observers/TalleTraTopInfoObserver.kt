/*
 * Observes top info data and refreshes, in order, the top info view, the up or down image and the
 * quote text from each emission.
 */
package app.stock.observers

import androidx.lifecycle.Observer
import com.privovio.dalbetix.model.stockdata.TalleTraTopInfoData
import com.privovio.dalbetix.view.stock.TalleTraActivity

internal class TalleTraTopInfoObserver(
    private val activity: TalleTraActivity
) : Observer<TalleTraTopInfoData> {
    override fun onChanged(talleTraTopInfoData: TalleTraTopInfoData) {
        activity.updateTopInfoView(talleTraTopInfoData)
        activity.updateUpOrDownImage(talleTraTopInfoData)
        activity.updateQuoteText(talleTraTopInfoData)
    }
}
