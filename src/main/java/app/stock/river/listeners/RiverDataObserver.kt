/*
 * Each non-empty list gets its own RiverChartManager. The manager is built on the page's chart,
 * its four text views and a new marker view, and it replaces the fragment's manager. The highlight
 * callbacks feed fragment.setDateAndHistory.
 */
package app.stock.river.listeners

import android.view.View
import android.widget.CheckBox
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.stockdata.TalleTraRiverDataForChart
import com.privovio.dalbetix.view.stock.tabfragment.river.RiverYearDataEnum
import com.privovio.dalbetix.view.stock.tabfragment.river.riverchart.RiverChartManager
import com.privovio.dalbetix.view.stock.tabfragment.river.riverchart.RiverChartMarkerView
import com.privovio.dalbetix.view.stock.tabfragment.river.TalleTraRiverChartFragment

/**
 * Draws the river data on the page's chart, as the landscape page does: a new chart manager for
 * each list, the MA lines as their boxes are checked, and the latest day's date and history until
 * another day is highlighted.
 */
class RiverDataObserver(private val fragment: TalleTraRiverChartFragment) : Observer<List<TalleTraRiverDataForChart>> {
    override fun onChanged(riverData: List<TalleTraRiverDataForChart>) {
        val view = fragment.requireView()
        // This runs before the empty check, so even an empty list ends the loading that
        // RiverRefreshObserver and YearSelectObserver show.
        view.findViewById<ProgressBar>(R.id.unit_stock_river_page_progressBar).visibility = View.GONE
        // An empty list returns here and leaves the previous manager and chart as they were.
        val lastRiverData = riverData.lastOrNull() ?: return
        // The year range falls back to ONE when it is unset, as in HorizontalRiverClickListener.
        val manager = RiverChartManager(
            view.findViewById(R.id.river_chart),
            view.findViewById(R.id.river_high_light_data_textView),
            view.findViewById(R.id.river_top_price_textView),
            view.findViewById(R.id.river_bottom_price_textView),
            view.findViewById(R.id.river_closed_price_textView),
            riverData,
            RiverChartMarkerView(fragment.requireContext()),
            fragment.viewModel.riverYearEnum.value ?: RiverYearDataEnum.ONE
        )
        fragment.riverChartManager = manager
        manager.setDataToChart()
        // The position indexes the same riverData the manager draws. For example, highlighting
        // position 0 shows the first day's date and history.
        manager.onHighLightLinePositionChangeListener = { position -> fragment.setDateAndHistory(riverData[position]) }
        // Cancelling the highlight goes back to the latest day.
        manager.onHighLightLineCancelListener = { fragment.setDateAndHistory(lastRiverData) }
        // MA lines are added after setDataToChart and follow the checkbox states at the moment the
        // data arrives.
        if (view.findViewById<CheckBox>(R.id.talleTra_60MaCheckBox).isChecked) manager.showMa(RiverChartManager.MaType.MA60)
        if (view.findViewById<CheckBox>(R.id.talleTra_250MaCheckBox).isChecked) manager.showMa(RiverChartManager.MaType.MA250)
        // The date and history start at the latest entry.
        fragment.setDateAndHistory(lastRiverData)
    }
}
