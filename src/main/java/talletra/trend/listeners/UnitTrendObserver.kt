/*
 * Redraws the trend chart and fills the table each time new trend data arrives. The axis button's
 * selected state, which UnitAxisClickListener toggles, chooses whether the chart also receives the
 * limit-up and limit-down values or only the reference price.
 */
package talletra.trend.listeners

import android.widget.TextView
import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.stockdata.TrendData
import com.privovio.dalbetix.view.moduleview.TrendChart
import com.privovio.dalbetix.view.stock.tabfragment.trend.TalleTraTrendFragment

class UnitTrendObserver<T>(private val trendFragment: TalleTraTrendFragment) : Observer<TrendData> {
    override fun onChanged(data: TrendData) {
        val trendChart = trendFragment.requireView().findViewById<TrendChart>(R.id.unit_stock_trendChart)

        trendChart.initChart(true)
        val axisButton = trendFragment.requireView().findViewById<TextView>(R.id.unit_stock_axisButton)
        if (axisButton.isSelected) {
            trendChart.setDataToChart(data.list, data.refPrice, data.limitUp, data.limitDown)
        } else {
            trendChart.setDataToChart(data.list, data.refPrice)
        }
        trendFragment.setTable(data)
    }
}
