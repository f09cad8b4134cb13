/*
 * Drives the price-book ratio tab of a stock page, which pairs a bar chart with table rows built
 * by PriceBookRatioViewHolder. initView configures the chart, attaches PriceBookRatioMarkerView
 * and creates the custom renderer. initChartDataAndShow then turns the last eight items into bars,
 * and QuarterLabelFormatter labels them by indexing the same list. Each bar carries its data
 * object, so setTimeSearchValue can read the season back from a highlight. onResume logs an
 * analytics event and starts a time event, which onPause ends.
 */
package com.privovio.dalbetix.view.stock.tabfragment.pricebookratio

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.privovio.android_analytics.AnalyticAdapter
import com.privovio.apptemplate.stockpicking.datatablebase.CombinedChartBarDataLineRender
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.User
import com.privovio.dalbetix.model.flurryevent.flurrydurationevent.stockpicking.TimeEventManager
import com.privovio.dalbetix.model.flurryevent.flurrydurationevent.stockpicking.from.TimeEventEnum
import com.privovio.dalbetix.model.flurryevent.stockpage.StockPageEventEnum
import com.privovio.dalbetix.model.responseData.DataTableData
import com.privovio.dalbetix.model.stockdata.PriceBookRatioData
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
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 個股－淨值比
 */
class TalleTraPriceBookRatioFragment : DataTableFragment() {

    /**
     * Creates the fragment with no arguments.
     */
    companion object {
        fun newInstance(): Fragment = TalleTraPriceBookRatioFragment()
    }

    /**
     * The view model is injected by Koin and handed to the base class through
     * getDataTableBaseViewModel.
     */
    private val viewModel: TalleTraPriceBookRatioViewModel by viewModel()

    /**
     * This is created in initView. While it is still null, the stroke-width tweak at the end of
     * initChartDataAndShow is skipped.
     */
    private var chartRenderer: CombinedChartBarDataLineRender? = null

    /**
     * Highlights are resolved against the left axis, the only y axis that is enabled.
     */
    override fun getHighlightAxis(): YAxis.AxisDependency = YAxis.AxisDependency.LEFT

    override fun initChartDataAndShow(showData: List<DataTableData>) {
        // An empty list keeps whatever the chart currently shows.
        if (showData.isEmpty()) {
            return
        }
        // Old data is cleared before the chart is rebuilt.
        if (dataTableChart.data != null) {
            dataTableChart.clear()
        }

        // For example, 12 items give start 4, so indices 4 to 11 are used. 5 items give start 0,
        // so indices 0 to 4 are used.
        val entryStartIndex: Int = if (showData.size < 8) {
            0
        } else {
            showData.size - 8
        }
        val entryEndIndex: Int = showData.size
        //取最後8筆資料
        val barEntryList: MutableList<BarEntry> = mutableListOf()
        // Each bar's x is its index in showData rather than 0 to 7, so QuarterLabelFormatter can
        // look up the same item by x.
        for (index: Int in entryStartIndex until entryEndIndex) {
            val dataTableData: DataTableData = showData[index]
            // Any item that is not PriceBookRatioData aborts the rebuild, leaving the chart
            // cleared with no new data.
            if (dataTableData !is PriceBookRatioData) {
                return
            }
            // The data object is attached so that setTimeSearchValue can read seasonText from a
            // highlighted entry.
            val barEntry = BarEntry(
                index.toFloat(),
                dataTableData.priceBookRatio?.toFloatOrNull()?: 0f,
                dataTableData
            )
            barEntryList.add(barEntry)
        }

        val barDataSet = BarDataSet(barEntryList, "PriceBookRatio")
        barDataSet.color = ColorCollection.EARNINGS_PER_SHARE_BAR_BAR_COLOR
        barDataSet.highLightColor =
            ColorCollection.DATA_TABLE_HIGHLIGHT_INDICATOR_COLOR
        //不要顯示上方數字
        barDataSet.setDrawValues(false)
        barDataSet.axisDependency = YAxis.AxisDependency.LEFT

        val barData = BarData(barDataSet)
        // Each bar is 0.44 of an x unit wide.
        barData.barWidth = 0.44f

        val combinedData = CombinedData()
        combinedData.setData(barData)
        dataTableChart.data = combinedData
        dataTableChart.xAxis.also { xAxis ->
            xAxis.spaceMin = 0.5f
            // The half-unit padding on both sides keeps the edge bars from being clipped. For
            // example, bars at x 4 to 11 are shown over 3.5 to 11.5.
            xAxis.spaceMax = 0.5f
            xAxis.valueFormatter = QuarterLabelFormatter(showData)
        }

        // notifyDataSetChanged recomputes axis ranges for the new data, and invalidate then
        // redraws.
        dataTableChart.notifyDataSetChanged()
        dataTableChart.invalidate()
        // This thins the highlight line drawn by the custom renderer to 1 pixel.
        chartRenderer?.let {
            it.getBarChartLineHighlightRenderer()?.highlightStrokeWidth = 1f
        }
    }

    override fun initView() {
        super.initView()
        val markerView =
            PriceBookRatioMarkerView(
                requireContext(),
                R.layout.layout_price_book_ratio_marker_view
            ).also {
                // The marker reads entries from chartView, so the chart must be assigned before
                // any highlight is drawn.
                it.chartView = dataTableChart
            }
        // The renderer is built from the chart's own animator and viewport handler, then installed
        // below as the chart's renderer.
        chartRenderer = CombinedChartBarDataLineRender(
            dataTableChart,
            dataTableChart.animator,
            dataTableChart.viewPortHandler
        )
        dataTableChart.run {
            //內距
            extraTopOffset = 7f
            extraBottomOffset = 7f
            extraRightOffset = 30f
            minOffset = 0f
            // Built-in tap and drag highlighting is turned off. Instead, the fragment is
            // registered as the chart's gesture and value-selected listener.
            isHighlightPerDragEnabled = false
            isHighlightPerTapEnabled = false
            isHighlightFullBarEnabled = false
            isDoubleTapToZoomEnabled = false
            description.isEnabled = false
            legend.isEnabled = false
            marker = markerView
            isDragEnabled = true
            setDrawMarkers(true)
            renderer = chartRenderer
            setScaleEnabled(false)
            onChartGestureListener = this@TalleTraPriceBookRatioFragment
            setOnChartValueSelectedListener(this@TalleTraPriceBookRatioFragment)
            axisRight.isEnabled = false
            // Only the left axis is visible. It shows 7 labels with grid lines and has no axis
            // line or zero line.
            axisLeft.also { rightAxis ->
                rightAxis.labelCount = 7
                rightAxis.textSize = 11f
                rightAxis.gridLineWidth = .5f
                rightAxis.textColor = Color.WHITE
                rightAxis.gridColor = ColorCollection.EARNINGS_PER_SHARE_YAXIS_GRID_LINE_COLOR
                rightAxis.setDrawLabels(true)
                rightAxis.setDrawGridLines(true)
                rightAxis.setDrawZeroLine(false)
                rightAxis.setDrawAxisLine(false)
            }
            xAxis.also { axis ->
                axis.resetAxisMinimum()
                axis.resetAxisMaximum()
                axis.position = XAxis.XAxisPosition.BOTTOM
                axis.textColor = Color.WHITE
                axis.axisLineColor = ColorCollection.EARNINGS_PER_SHARE_YAXIS_GRID_LINE_COLOR
                axis.gridColor = ColorCollection.EARNINGS_PER_SHARE_XAXIS_GRID_LINE_COLOR
                axis.axisLineWidth = 0.5f
                axis.gridLineWidth = 0.5f
                axis.textSize = 11f
                // The grid lines are dashed, with a 2dp dash and a 2dp gap.
                axis.enableGridDashedLine(2.dpToPx(), 2.dpToPx(), 0f)
                axis.setDrawAxisLine(true)
                axis.setDrawLabels(true)
                axis.setDrawGridLines(true)
            }

        }

    }

    override fun initViewHolder(view: View): DataTableViewHolder {
        return PriceBookRatioViewHolder(view)
    }

    override fun onPause() {
        super.onPause()
        // Time events are only tracked when the host activity implements TalleTraTimeEventMethod.
        // This ends the event that onResume started.
        val statViewer = requireActivity()
        val timeEventEnum: TimeEventEnum? =
            if (statViewer is TalleTraTimeEventMethod) {
                statViewer.timeEventEnum
            } else {
                null
            }
        timeEventEnum?.let {
            TimeEventManager.instance
                .endEpnTimeEvent(it)
        }
    }

    /**
     * The analytics event varies with User.isFree. The time event starts only when the activity
     * implements TalleTraTimeEventMethod.
     */
    override fun onResume() {
        super.onResume()
        val event = StockPageEventEnum.PRICE_BOOK_RATIO.getEvent(User.instance.isFree())
        AnalyticAdapter.logEvent(event)
        val statViewer = requireActivity()

        val timeEventEnum: TimeEventEnum? =
            if (statViewer is TalleTraTimeEventMethod) {
                statViewer.timeEventEnum
            } else {
                null
            }
        timeEventEnum?.let {
            TimeEventManager.instance
                .startEpnTimeEvent(it)
        }
    }

    /**
     * Labels x values by treating each one as an index into the same showData list used to build
     * the bars.
     */
    class QuarterLabelFormatter(private val showData: List<DataTableData>) : IAxisValueFormatter {
        override fun getFormattedValue(value: Float, axis: AxisBase?): String {
            //只有在顯示標籤時才產生文字
            if (axis == null || !axis.isDrawLabelsEnabled) {
                return ""
            }
            // toInt truncates, so 5.0 maps to item 5.
            val index = value.toInt()
            val notNullData = showData.getOrNull(index) ?: return ""

            if (notNullData !is PriceBookRatioData) {
                return ""
            }

            // The last digit of time is the quarter, and time / 100 is the leading part. For
            // example, 12301 gives "123/Q1" and 12302 gives "Q2", so only first quarters carry the
            // prefix.
            val time = (notNullData.time?: return "").toIntOrNull() ?: return ""
            val quarter = time % 10
            return if (quarter == 1) {
                "${time / 100}/Q${quarter}"
            } else {
                "Q${quarter}"
            }
        }

    }

    /**
     * Finds the chart by id, resolves the highlighted entry and writes the seasonText of the data
     * attached in initChartDataAndShow. Entries without PriceBookRatioData leave the text as it
     * is.
     */
    override fun setTimeSearchValue(textView: TextView, point: MPPointF, highlight: Highlight?) {
        val dataChart = requireView().findViewById<CombinedChart>(R.id.dataTable_chart)
        val selectData = dataChart.data as CombinedData
        val entry = selectData.getEntryForHighlight(highlight)
        val dataTableData = entry.data
        if (dataTableData !is PriceBookRatioData) {
            return
        }
        textView.text = dataTableData.seasonText
    }

    /**
     * The base class gets its data through this view model.
     */
    override fun getDataTableBaseViewModel(): TalleTraPriceBookRatioViewModel {
        return this.viewModel
    }

    /**
     * Layout resource ids that the base class inflates for the legend, the table title and each
     * table row.
     */
    override fun getChartLegendResId(): Int {
        return R.layout.layout_price_book_ratio_legend
    }

    override fun getDataTableTitleResId(): Int {
        return R.layout.layout_price_book_ratio_table_title
    }

    override fun getDataTableViewHolderResId(): Int {
        return R.layout.layout_price_book_ratio_viewholder
    }
}
