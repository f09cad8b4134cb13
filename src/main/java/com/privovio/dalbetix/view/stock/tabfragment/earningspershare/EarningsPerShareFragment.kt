/*
 * Shows a stock's earnings per share as a bar chart above a table, on top of DataTableFragment.
 * initView sets up the chart, its custom renderer and the marker view once; initChartDataAndShow
 * then rebuilds the bars from each new list. Each bar's x value is its index in that list, so
 * XAxisQuarterFormatter can read the same item back for its label. Each BarEntry also carries its
 * EarningPerShareData, which setTimeSearchValue reads for the highlighted bar. onResume and
 * onPause log an analytics event and start and end a timed event around each visible period.
 */
package com.privovio.dalbetix.view.stock.tabfragment.earningspershare

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.privovio.android_analytics.AnalyticAdapter
import com.privovio.apptemplate.stockpicking.datatablebase.CombinedChartBarDataLineRender
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.User
import com.privovio.dalbetix.model.flurryevent.flurrydurationevent.stockpicking.TimeEventManager
import com.privovio.dalbetix.model.flurryevent.stockpage.StockPageEventEnum
import com.privovio.dalbetix.model.responseData.DataTableData
import com.privovio.dalbetix.model.stockdata.EarningPerShareData
import com.privovio.dalbetix.utils.ColorCollection
import com.privovio.dalbetix.view.stock.TalleTraTimeEventMethod
import com.privovio.dalbetix.view.stock.tabfragment.datatablebase.DataTableFragment
import com.privovio.dalbetix.view.stock.tabfragment.datatablebase.DataTableViewHolder
import com.privovio.tools_android.extension.dpToPx
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import org.koin.androidx.viewmodel.ext.android.getViewModel

class EarningsPerShareFragment : DataTableFragment() {

    /**
     * Created in initView; until then it is null, and the highlight stroke width at the end of
     * initChartDataAndShow is not set.
     */
    private var chartRenderer: CombinedChartBarDataLineRender? = null

    /**
     * The lazy is not synchronized, so the view model must only be resolved from one thread, as
     * fragment callbacks are; it is resolved on the first call to getDataTableBaseViewModel.
     */
    private val viewModelLazy = lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<TalleTraEarningsPerShareViewModel>()
    }
    override fun getDataTableBaseViewModel(): TalleTraEarningsPerShareViewModel =
        viewModelLazy.value
    /**
     * Matches the LEFT axisDependency given to the bar data set, so highlights are measured
     * against the same axis the bars use.
     */
    override fun getHighlightAxis(): YAxis.AxisDependency = YAxis.AxisDependency.LEFT

    override fun initChartDataAndShow(showData: List<DataTableData>) {
        // No data to handle
        if (showData.isEmpty()) {
            // Returning before clear() leaves the previous chart on screen when the new list is
            // empty.
            return
        }

        // Clear all previous data first
        dataTableChart.clear()

        // Example: with 12 items, dataFirstIndex is 4 and bars are drawn at x = 4 to 11. The x
        // values keep their list indices instead of starting at 0, so the formatter's
        // getOrNull(position) finds the matching item.
        val showDataSize = showData.size
        // Only the last 8 entries are shown
        val dataFirstIndex =
            if (showData.size < 8) 0 else showData.size - 8
        val entryEarningsPerShareDataList = arrayListOf<BarEntry>()

        for (i in dataFirstIndex until showDataSize) {
            // One item of another type ends the whole method after clear() has run, so no bars are
            // drawn.
            val earningsPerShareData = showData[i] as? EarningPerShareData ?: return
            // A null or non-numeric earningsPerShare is drawn as a 0 bar. The item is stored as
            // the entry's data so that highlight lookups can reach it.
            val entryEarningsPerShareData =
                BarEntry(
                    i.toFloat(),
                    earningsPerShareData.earningsPerShare?.toFloatOrNull() ?: 0F,
                    earningsPerShareData
                )
            entryEarningsPerShareDataList.add(entryEarningsPerShareData)
        }

        val earningsPerShareDataSet =
            BarDataSet(entryEarningsPerShareDataList, "EarningsPerShare").apply {
                color = ColorCollection.EARNINGS_PER_SHARE_BAR_BAR_COLOR
                // Don't use the default highlight color
                setHighLightColor(ColorCollection.DATA_TABLE_HIGHLIGHT_INDICATOR_COLOR)
                setDrawValues(false)
                axisDependency = YAxis.AxisDependency.LEFT
            }
        val earningsPerShareData = BarData(earningsPerShareDataSet).apply {
            // Widths are in x units. Bars sit at consecutive integers, so 0.44 leaves a gap of
            // 0.56 between neighbours.
            barWidth = 0.44F
        }

        val combinedData = CombinedData()
        combinedData.setData(earningsPerShareData)
        dataTableChart.data = combinedData

        with(dataTableChart.xAxis) {
            // Half a unit of padding on each side keeps the first and last bars (0.44 wide) from
            // being cut off at the axis edges.
            spaceMin = 0.5F
            spaceMax = 0.5F
            valueFormatter = XAxisQuarterFormatter(showData)
        }

        // The data object was replaced, so the chart must recompute its ranges before it redraws.
        dataTableChart.notifyDataSetChanged()
        dataTableChart.invalidate()

        // Runs after the data is set; the renderer is the one installed in initView.
        chartRenderer?.getBarChartLineHighlightRenderer()?.highlightStrokeWidth = 1F
    }

    override fun setTimeSearchValue(textView: TextView, point: MPPointF, highlight: Highlight?) {
        // The chart is found again by id here, not through dataTableChart. If the highlighted
        // entry does not hold an EarningPerShareData, the text stays unchanged.
        val combinedChart = requireView().findViewById<CombinedChart>(R.id.dataTable_chart)
        val dataList = (combinedChart.data as CombinedData).getEntryForHighlight(highlight).data
        val earningPerShareData = dataList as? EarningPerShareData ?: return
        textView.text = earningPerShareData.seasonText
    }

    override fun initView() {
        super.initView()

        // Init season_info and earnings_per_share list marker view
        val earningsPerShareMarkerView =
            EarningsPerShareMarkerView(requireContext(), R.layout.layout_earnings_per_share_marker_view)
        // The marker reads chart data through chartView in setTextAction, so it must be set before
        // any highlight is drawn.
        earningsPerShareMarkerView.chartView = dataTableChart

        // Init eps renderer bar chart and line chart's renderer
        chartRenderer =
            CombinedChartBarDataLineRender(
                dataTableChart,
                dataTableChart.animator,
                dataTableChart.viewPortHandler
            )

        // Init combine chart property
        dataTableChart.apply {
            // Extra padding around the plot; the right offset leaves room beside the last bar.
            extraTopOffset = 7F
            extraBottomOffset = 7F
            extraRightOffset = 30F
            minOffset = 0F

            // The chart does not highlight on tap or drag by itself, and the full-bar highlight
            // mode is off.
            isHighlightPerDragEnabled = false
            isHighlightPerTapEnabled = false
            isHighlightFullBarEnabled = false

            isDoubleTapToZoomEnabled = false
            description.isEnabled = false
            legend.isEnabled = false
            marker = earningsPerShareMarkerView // set the marker to the chart
            // enable dragging
            isDragEnabled = true
            setDrawMarkers(true)
            // Replaces the default renderer with the one created above, which also draws the
            // highlight line.
            renderer = chartRenderer
            setScaleEnabled(false)

            // enable gesture de chart events
            onChartGestureListener =
                this@EarningsPerShareFragment
            // enable selection listener
            setOnChartValueSelectedListener(
                this@EarningsPerShareFragment
            )
        }

        // Init Y Axis
        with(dataTableChart.axisRight) {
            isEnabled = false
        }
        with(dataTableChart.axisLeft) {
            // Y 軸上平均的顯示幾筆 value
            setLabelCount(7)
            textSize = 11F
            gridLineWidth = 0.5F
            textColor = Color.WHITE
            gridColor =
                ColorCollection.EARNINGS_PER_SHARE_YAXIS_GRID_LINE_COLOR
            setDrawLabels(true)
            setDrawGridLines(true)
            // 不顯示 y = 0 的格線
            setDrawZeroLine(false)
            setDrawAxisLine(false)
        }

        // Init X Axis
        with(dataTableChart.xAxis) {
            // reset the axis minimum if it ws previously changed by zooming
            resetAxisMinimum()
            resetAxisMaximum()
            position = XAxis.XAxisPosition.BOTTOM
            // X Axis value  text color
            textColor = Color.WHITE
            axisLineColor =
                ColorCollection.EARNINGS_PER_SHARE_YAXIS_GRID_LINE_COLOR
            gridColor = ColorCollection.EARNINGS_PER_SHARE_XAXIS_GRID_LINE_COLOR
            axisLineWidth = 0.5F
            gridLineWidth = 0.5F
            textSize = 11F
            // Sets the dash dot effect for gridlines.
            enableGridDashedLine(2.dpToPx(), 2.dpToPx(), 0F)
            setDrawAxisLine(true)
            setDrawLabels(true)
            setDrawGridLines(true)
        }
    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume. The event variant depends on whether the current user is free.
        val event = StockPageEventEnum.EARNING_PER_SHARE.getEvent(User.instance.isFree())
        AnalyticAdapter.logEvent(event)
        (requireActivity() as? TalleTraTimeEventMethod)?.timeEventEnum?.let {
            // Started here and ended in onPause, so each visible period is timed once. Nothing is
            // timed if the activity doesn't implement TalleTraTimeEventMethod.
            TimeEventManager.instance.startEpsTimeEvent(it)
        }
    }

    override fun onPause() {
        super.onPause()

        (requireActivity() as? TalleTraTimeEventMethod)?.timeEventEnum?.let {
            // Ends the timer started in onResume for the same event enum.
            TimeEventManager.instance.endEpsTimeEvent(it)
        }
    }

    override fun initViewHolder(view: View): DataTableViewHolder {
        return EarningsPerShareViewHolder(view)
    }

    override fun getDataTableViewHolderResId(): Int {
        return R.layout.item_earnings_per_share_viewholder
    }

    override fun getChartLegendResId(): Int {
        return R.layout.layout_earnings_per_share_legend
    }

    override fun getDataTableTitleResId(): Int {
        return R.layout.layout_earnings_per_share_table_title
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Keeps the list passed to initChartDataAndShow; labels are correct only while bar x values
     * are indices into it.
     */
    internal class XAxisQuarterFormatter(private val dataList: List<DataTableData>) :
        IAxisValueFormatter {

        override fun getFormattedValue(position: Float, axis: AxisBase?): String {
            // An empty label is returned when there is no axis or its labels are turned off.
            if (axis == null || axis.isDrawLabelsEnabled.not()) {
                return ""
            }

            val dataTableData = dataList.getOrNull(position.toInt())
            val season =
                (dataTableData as? EarningPerShareData)?.time?.toIntOrNull() ?: return ""
            // Only the last digit is read as the quarter. For a time of "202301" the label is
            // "2023/Q1", and "202302" gives "Q2". A time that does not parse as an integer gives
            // an empty label.
            val quarter = season % 10
            return if (quarter == 1) "${season / 100}/Q$quarter" else "Q$quarter"
        }
    }

    companion object {
        /**
         * Creates the fragment with no arguments.
         */
        fun newInstance(): Fragment {
            return EarningsPerShareFragment()
        }
    }
}
