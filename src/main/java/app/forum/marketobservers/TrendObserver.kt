package app.forum.marketobservers

import android.widget.TextView
import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.marketdata.BaseChartData
import com.privovio.dalbetix.model.marketdata.PollingTickInfo
import com.privovio.dalbetix.view.market.marketfragment.MarketTrendFragment
import com.privovio.dalbetix.view.moduleview.TrendChart
import com.privovio.dalbetix.view.moduleview.TrendPageBottomTable
import kotlin.Pair

class TrendObserver(
    private val fragment: MarketTrendFragment
) : Observer<Pair<*, *>> {
    /**
     * pair.first must be a List<Entry> and pair.second a PollingTickInfo, or the casts throw. With
     * the axis button selected, the limits come from refPrice: 100 gives an upper of 110 and a
     * lower of 90. A null refPrice gives 0 for all three.
     */
    override fun onChanged(pair: Pair<*, *>) {
        fragment.requireView().findViewById<TrendChart>(R.id.customTrendChart).initChart(false)
        fragment.requireView().findViewById<TrendPageBottomTable>(R.id.trendTable).setInfo(
            pollingTickInfo = pair.second as PollingTickInfo
        )
        if (fragment.requireView().findViewById<TextView>(R.id.textViewAxisButton).isSelected) {
            fragment.requireView().findViewById<TrendChart>(R.id.customTrendChart).setDataToChart(
                realTimeData = pair.first as List<BaseChartData>,
                prevClose = (pair.second as PollingTickInfo).refPrice?.toFloat() ?: 0f,
                limitUp = ((pair.second as PollingTickInfo).refPrice?.toFloat()
                    ?: 0f) * 1.1f,
                limitDown = ((pair.second as PollingTickInfo).refPrice?.toFloat() ?: 0f) * 0.9f
            )
        } else {
            (pair.second as PollingTickInfo).refPrice?.let {
                // With a null refPrice this branch draws nothing.
                fragment.requireView().findViewById<TrendChart>(R.id.customTrendChart).setDataToChart(
                    realTimeDataList = pair.first as List<BaseChartData>,
                    prevClose = it.toFloat()
                )
            }
        }
    }
}
