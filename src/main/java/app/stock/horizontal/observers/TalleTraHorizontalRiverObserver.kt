/*
 * Observes river chart data for the landscape screen and rebuilds the chart from each emitted
 * list. It hides the loading progress bar and creates a fresh RiverChartManager on the activity,
 * bound to the chart and price text views, then loads the data. It wires the highlight callbacks
 * to the date and history display and reapplies the 60 and 250 moving-average checkboxes. Finally
 * it shows the newest entry.
 */
package app.stock.horizontal.observers

import android.view.View
import android.widget.CheckBox
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.stockdata.TalleTraRiverDataForChart
import com.privovio.dalbetix.view.stock.horizontal.TalleTraHorizontalActivity
import com.privovio.dalbetix.view.stock.tabfragment.river.riverchart.RiverChartManager
import com.privovio.dalbetix.view.stock.tabfragment.river.riverchart.RiverChartMarkerView

internal class TalleTraHorizontalRiverObserver(
    private val activity: TalleTraHorizontalActivity
) : Observer<List<TalleTraRiverDataForChart>> {
    override fun onChanged(talleTraRiverDataForCharts: List<TalleTraRiverDataForChart>) {
        activity.findViewById<ProgressBar>(R.id.unit_stock_horizontal_progressBar)
            .visibility = View.GONE
        val mv = RiverChartMarkerView(activity)
        // The list must hold at least one entry, since last() throws on an empty list; this entry
        // is the default shown when no point is highlighted.
        val lastRiverData = talleTraRiverDataForCharts.last()
        activity.chartManager = RiverChartManager(
            activity.findViewById(R.id.unit_stock_horizontal_river_chart),
            activity.findViewById(R.id.unit_stock_horizontal_high_light_data_textView),
            activity.findViewById(R.id.horizontal_top_price_textView),
            activity.findViewById(R.id.horizontal_bottom_price_textView),
            activity.findViewById(R.id.horizontal_closed_price_textView),
            talleTraRiverDataForCharts, mv, activity.talleTraViewModel.getRiverYearEnum()
        )
        activity.chartManager?.setDataToChart()
        // The highlight position indexes the same list passed to the manager, so position 3 shows
        // the fourth entry's date and history.
        activity.chartManager?.onHighLightLinePositionChangeListener = { position ->
            activity.setDateAndHistory(talleTraRiverDataForCharts[position])
        }
        activity.chartManager?.onHighLightLineCancelListener = {
            activity.setDateAndHistory(lastRiverData)
        }
        if (activity.findViewById<CheckBox>(R.id.h_talleTra_60MaCheckBox).isChecked) {
            activity.chartManager?.showMa(RiverChartManager.MaType.MA60)
        } else {
            activity.chartManager?.hideMa(RiverChartManager.MaType.MA60)
        }
        if (activity.findViewById<CheckBox>(R.id.h_talleTra_250MaCheckBox).isChecked) {
            activity.chartManager?.showMa(RiverChartManager.MaType.MA250)
        } else {
            activity.chartManager?.hideMa(RiverChartManager.MaType.MA250)
        }
        activity.setDateAndHistory(lastRiverData)
    }
}
