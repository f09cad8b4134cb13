/*
 * Draws the horizontal river chart each time new river chart data is emitted. It looks up the
 * chart and four text views on the activity. It then builds a MarketRiverChartManager from those
 * views, the data and a marker view, and draws the data. Last, it attaches a selection listener so
 * that moving the highlight line shows that point's date and capital on the activity.
 */
package app.market.riverchart

import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.marketdata.MarketRiverChartData
import com.privovio.dalbetix.view.market.chartmanager.MarketRiverChartManager
import com.privovio.dalbetix.view.market.horizontal.MarketHorizontalRiverChartActivity
import com.privovio.dalbetix.view.stock.tabfragment.river.riverchart.RiverChartMarkerView
import com.github.mikephil.charting.charts.LineChart
import android.widget.TextView

/**
 * Observes river chart data and renders the horizontal river chart.
 */
class RiverChartDataObserver(
    val activity: MarketHorizontalRiverChartActivity,
) : Observer<List<MarketRiverChartData>> {

    /**
     * The views are looked up again on every emission instead of being kept between calls.
     */
    override fun onChanged(data: List<MarketRiverChartData>) {
        val riverChart = activity.findViewById<LineChart>(R.id.market_horizontal_river_chart)
        val highLightDateTextView =
            activity.findViewById<TextView>(R.id.market_horizontal_high_light_data_textView)
        val dateTextView =
            activity.findViewById<TextView>(R.id.market_horizontal_top_price_textView)
        val maxTextView =
            activity.findViewById<TextView>(R.id.market_horizontal_bottom_price_textView)
        val minTextView =
            activity.findViewById<TextView>(R.id.market_horizontal_close_price_textView)

        // A new manager is built for each emission. The listener is set after setDataToChart and
        // holds this emission's list, so each highlight position indexes the data that was just
        // drawn.
        MarketRiverChartManager(
            riverChart,
            highLightDateTextView,
            dateTextView,
            maxTextView,
            minTextView,
            data,
            RiverChartMarkerView(activity),
        ).apply {
            setDataToChart()
            onHighLightLinePositionChangeListener =
                RiverChartSelectionListener(this@RiverChartDataObserver, data)
        }
    }
}
