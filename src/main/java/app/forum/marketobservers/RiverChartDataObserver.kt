/*
 * Draws the market river chart when its data arrives. It hides the chart's progress bar and looks
 * up the chart and its highlight and price text views. It then hands these, with the data and a
 * new marker view, to MarketRiverChartManager. After drawing, it attaches a listener so that
 * moving the highlight line passes the matching data entry to the fragment.
 */
package app.forum.marketobservers

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.marketdata.MarketRiverChartData
import com.privovio.dalbetix.view.market.chartmanager.MarketRiverChartManager
import com.privovio.dalbetix.view.market.marketfragment.MarketRiverChartFragment
import com.privovio.dalbetix.view.stock.tabfragment.river.riverchart.RiverChartMarkerView
import com.github.mikephil.charting.charts.LineChart

class RiverChartDataObserver(private val fragment: MarketRiverChartFragment) : Observer<List<MarketRiverChartData>>
{
    override fun onChanged(riverChartData: List<MarketRiverChartData>)
    {
        fragment.requireView().apply {
            val progress = findViewById<ProgressBar>(R.id.riverChartProgressBar)
            // The spinner is hidden before drawing, even when the list is empty.
            progress.visibility = View.GONE

            // river chart
            val riverChartChart = findViewById<LineChart>(R.id.riverChart)

            // highlighted data
            val tvRiverChartCurrentData = findViewById<TextView>(R.id.highLightDataTextView)

            // top price
            val tvTopPrice = findViewById<TextView>(R.id.topPriceTextView)
            // bottom price
            val tvBottomPrice = findViewById<TextView>(R.id.bottomPriceTextView)
            // close price
            val tvClosePrice = findViewById<TextView>(R.id.closePriceTextView)

            val marker = RiverChartMarkerView(fragment.requireContext())

            // A new manager and marker are built for each emitted list.
            val marketRiverChartManager =
                    MarketRiverChartManager(riverChartChart, tvRiverChartCurrentData, tvTopPrice, tvBottomPrice, tvClosePrice, riverChartData, marker)

            // The data is set before the highlight listener below is attached. That listener maps
            // the reported index back into riverChartData and forwards that entry to the
            // fragment's setDateAndCapital.
            marketRiverChartManager.setDataToChart()

            // 設定 highlight 移動時的處理
            marketRiverChartManager.onHighLightLinePositionChangeListener = {
                val marketRiverChartData = riverChartData[it]
                fragment.setDateAndCapital(marketRiverChartData)
            }
        }
    }
}
