/*
 * Feeds polling tick data into the day K-line screen. Mode 0 forwards each tick to the fragment's
 * view model, and mode 1 draws it on the chart and may reload data.
 */
package unnamed

import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.marketdata.PollingTickInfo
import com.privovio.dalbetix.view.market.marketfragment.MarketDayKFragment
import com.privovio.dalbetix.view.moduleview.MarketKLineChart
import com.google.android.material.switchmaterial.SwitchMaterial

internal class MarketDayKTickObserver<T>(private val mode: Int, private val target: Any) :
    Observer<T> {

    override fun onChanged(t: T) {
        when (mode) {
            0 -> {
                val pollingTickInfo = t as PollingTickInfo
                (target as MarketDayKFragment).apply {
                    // Ticks that arrive while the fragment is not added are dropped instead of
                    // being passed to the view model.
                    if (!isAdded) return@apply
                    dayKViewModel.updateNewTickInfo(pollingTickInfo)
                }
            }
            1 -> {
                val pollingTickInfo = t as PollingTickInfo
                (target as MarketDayKFragment).apply {
                    requireView().findViewById<MarketKLineChart>(R.id.commonKChart).onReceiveTodayData(pollingTickInfo)
                    // initData() is skipped while the highlight switch is checked. The tick is
                    // still drawn on the chart above in either case.
                    if(!requireView().findViewById<SwitchMaterial>(R.id.highLightViewSwitch).isChecked){
                        initData()
                    }
                }
            }
            else -> {
                throw NullPointerException()
            }
        }
    }
}
