package app.stock.river.listeners

import androidx.lifecycle.Observer
import com.privovio.dalbetix.model.stockinfo.StockInfo
import com.privovio.dalbetix.view.stock.tabfragment.river.TalleTraRiverChartFragment

/**
 * Each stock shown sets which year ranges are locked (free members outside the trial list).
 */
class StockInfoObserver(private val fragment: TalleTraRiverChartFragment) : Observer<StockInfo> {
    override fun onChanged(info: StockInfo) {
        fragment.initDurationButtonSelect(info)
    }
}
