/*
 * Handles each polled tick by passing it first to the day K view model and then to the K-line
 * chart as today's data.
 */
package app.stock.tabfragment.dayk

import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.marketdata.PollingTickInfo
import com.privovio.dalbetix.view.moduleview.TalleTraKLineChart
import com.privovio.dalbetix.view.stock.tabfragment.dayk.TalleTraDayKFragment

class DayKTickObserver<T>(private val fragment: TalleTraDayKFragment) : Observer<T> {
    override fun onChanged(t: T) {
        val pollingTickInfo = t as PollingTickInfo
        fragment.getDayKViewModel().updateNewTick(pollingTickInfo)
        // requireView throws IllegalStateException if the fragment has no view when the tick
        // arrives.
        fragment.requireView().findViewById<TalleTraKLineChart>(R.id.talleTra_commonKChart)
            .onReceiveTodayData(pollingTickInfo)
    }
}
