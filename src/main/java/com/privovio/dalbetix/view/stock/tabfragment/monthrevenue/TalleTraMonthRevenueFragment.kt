/*
 * Shows a stock's monthly revenue as a combined chart: one bar per month on the left axis and a
 * year increase rate line on the right axis, on top of the DataTableFragment table base. initView
 * sets up the chart, the axes and a custom right-axis label renderer once. initChartDataAndShow
 * then places the months on x positions where 0 is the first January after the first month, so
 * earlier months sit at negative x. The MonthRevenueXAxisFormatter it builds from the first item
 * turns those positions into years, and setTimeSearchValue reuses it, so that method needs chart
 * data to have been shown first.
 */
package com.privovio.dalbetix.view.stock.tabfragment.monthrevenue

import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.privovio.android_analytics.AnalyticAdapter
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.User
import com.privovio.dalbetix.model.flurryevent.flurrydurationevent.stockpicking.TimeEventManager
import com.privovio.dalbetix.model.flurryevent.stockpage.StockPageEventEnum
import com.privovio.dalbetix.model.responseData.DataTableData
import com.privovio.dalbetix.model.stockdata.MonthRevenueData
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
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.renderer.YAxisRenderer
import com.github.mikephil.charting.utils.MPPointF
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.ViewPortHandler
import org.koin.androidx.viewmodel.ext.android.viewModel
import kotlin.math.abs

class TalleTraMonthRevenueFragment : DataTableFragment() {

    companion object {
        fun newInstance(): Fragment = TalleTraMonthRevenueFragment()
    }

    private val viewModel by viewModel<TalleTraMonthRevenueDataTableViewModel>()

    lateinit var monthRevenueXAxisFormatter: MonthRevenueXAxisFormatter

    /**
     * Scales left-axis revenue by 100000; a scaled value under 10 keeps one decimal, so 450000
     * gives "4.5" and 1230000 gives "12".
     */
    class ValueAxisFormatter : IAxisValueFormatter {
        override fun getFormattedValue(value: Float, axis: AxisBase?): String {
            //當圖看值的時候採方法調整
            return if (axis?.isDrawLabelsEnabled == true) {
                val tempValue = value / 100000f
                if (tempValue < 10)
                    "%.1f".format(tempValue)
                else
                    "%.0f".format(tempValue)
            }else{
                ""
            }
        }
    }

    /**
     * yearMonth is read as a number of the form year*100+month, e.g. 202305.
     */
    class MonthRevenueXAxisFormatter(yearMonth: Int) : IAxisValueFormatter {
        val year = yearMonth / 100
        /**
         * A month part that is not zero shifts every non-negative position one year on, because x
         * 0 is then the next year's January.
         */
        val monthOffset = when(yearMonth % 100 != 0) {
            true -> 1
            else -> 0
        }

        /**
         * With 202305: x -8 to -1 give "2023", x 0 to 11 give 2023 + 0 + 1 = "2024", and x 12
         * gives "2025".
         */
        fun formatMonth(value: Float): String {
            return if (value < 0f) {
                "$year"
            }else{
                val dataIndex = (value / 12f).toInt() + monthOffset
                "${year + dataIndex}"
            }
        }

        override fun getFormattedValue(value: Float, axis: AxisBase?): String {
            //當圖看值的時候採方法調整
            return if (axis?.isDrawLabelsEnabled == true) {
                formatMonth(value)
            }else{
                ""
            }
        }
    }

    /**
     * Replaces the right-axis label drawing so that the label whose value is exactly 0 is painted
     * in zeroValueColor, while all other labels keep the axis text color.
     */
    class MonthRevenueRenderer(
        viewPortHandler: ViewPortHandler,
        yAxis: YAxis,
        trans: Transformer
    ) : YAxisRenderer(viewPortHandler, yAxis, trans) {

        val zeroValueColor = Color.WHITE

        override fun drawYLabels(
            c: Canvas?,
            fixedPosition: Float,
            positions: FloatArray?,
            offset: Float
        ) {
            // These bounds respect the axis flags that hide the bottom or top label entry.
            val from = if (mYAxis.isDrawBottomYLabelEntryEnabled) 0 else 1
            val to = if (mYAxis.isDrawTopYLabelEntryEnabled) mYAxis.mEntryCount else (mYAxis.mEntryCount - 1)

            for (i in from until to) {
                val text = mYAxis.getFormattedLabel(i)
                // An index with no matching entry is skipped rather than drawn.
                val entries = mYAxis.mEntries.getOrNull(i) ?: continue
                if (entries != 0f) {
                    mAxisLabelPaint.color = mYAxis.textColor
                    // positions holds x,y pairs, so index i*2+1 is the y of entry i.
                    c?.drawText(text, fixedPosition, (positions?.get(i * 2 + 1) ?: 0f) + offset, mAxisLabelPaint)
                }else{
                    mAxisLabelPaint.color = zeroValueColor
                    c?.drawText(text, fixedPosition, (positions?.get(i * 2 + 1) ?: 0f) + offset, mAxisLabelPaint)
                }
            }

        }
    }

    override fun getDataTableViewHolderResId(): Int = R.layout.item_month_revenue_viewholder

    override fun getDataTableTitleResId(): Int = R.layout.layout_month_revenue_table_title

    override fun getDataTableBaseViewModel(): TalleTraMonthRevenueDataTableViewModel = viewModel

    override fun getChartLegendResId(): Int = R.layout.layout_month_revenue_legend

    override fun initView() {
        super.initView()
        dataTableChart.apply {
            // Bars are drawn first, so the rate line sits on top of them.
            drawOrder = arrayOf(CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.LINE)
            val marker = MonthRevenueMarker(requireContext(), R.layout.layout_month_revenue_marker)
            marker.chartView = this
            extraTopOffset = 7f
            extraBottomOffset = 7f
            minOffset = 0f
            //左右移動無法高亮
            isHighlightPerDragEnabled = false
            //單擊無法高亮
            isHighlightPerTapEnabled = false
            // Tap and drag highlighting are off; highlights reach the fragment through the gesture
            // and value-selected listeners set below.
            isHighlightFullBarEnabled = false
            isDoubleTapToZoomEnabled = false
            //不產生圖表說明和註釋
            description.isEnabled = false
            legend.isEnabled = false
            // 設定 Marker
            this.marker = marker
            // 點選圖表是否允許拖曳
            isDragEnabled = true
            //點選圖表顯示每個範圍的內容
            setDrawMarkers(true)
            //放大是否允許
            setScaleEnabled(false)
            onChartGestureListener = this@TalleTraMonthRevenueFragment
            setOnChartValueSelectedListener(this@TalleTraMonthRevenueFragment)
        }

        dataTableChart.axisRight.apply {
            // Right axis carries the year increase rate line and uses the zero-aware renderer set
            // at the end of initView.
            labelCount = 6
            textSize = 11f
            granularity = 10f
            gridLineWidth = 0.5f
            textColor = ColorCollection.MONTH_REVENUE_YEAR_INCREASE_RATE_LINE_COLOR
            gridColor = ColorCollection.MONTH_REVENUE_YAXIS_GRID_LINE_COLOR
            setDrawLabels(true)
            setDrawGridLines(true)
            setDrawAxisLine(false)
            zeroLineColor = ColorCollection.MONTH_REVENUE_GRID_ZERO_LINE_COLOR
            zeroLineWidth = 1f
            setDrawZeroLine(true)
        }

        dataTableChart.axisLeft.apply {
            // Passing true forces exactly 6 evenly spaced labels, so the bottom one is always the
            // fixed minimum of 0.
            setLabelCount(6,true)
            textSize = 11f
            granularity = 10f
            valueFormatter = ValueAxisFormatter()
            textColor = ColorCollection.MONTH_REVENUE_AXIS_VALUE_TEXT_COLOR
            gridColor = ColorCollection.MONTH_REVENUE_YAXIS_GRID_LINE_COLOR
            setDrawLabels(true)
            setDrawZeroLine(false)
            setDrawGridLines(false)
            setDrawAxisLine(false)
            // Revenue bars start at 0 rather than at the smallest bar.
            axisMinimum = 0f
        }

        dataTableChart.xAxis.apply {
            //每次初始化需要重設定
            resetAxisMinimum()
            resetAxisMaximum()
            position = XAxis.XAxisPosition.BOTTOM
            textColor = Color.WHITE
            axisLineColor = ColorCollection.MONTH_REVENUE_XAXIS_GRID_LINE_COLOR
            axisLineWidth = 0.5f
            textSize = 11f
            // With one x unit per month, a granularity of 12 puts at most one label per year.
            granularity = 12f
            enableGridDashedLine(
                2.dpToPx(),
                2.dpToPx(),
                0f
            )
            setDrawAxisLine(true)
            setDrawLabels(true)
            setDrawGridLines(true)
        }

        // Must be assigned after axisRight is configured, since the renderer takes that axis
        // object.
        dataTableChart.rendererRightYAxis = MonthRevenueRenderer(
            dataTableChart.viewPortHandler,
            dataTableChart.axisRight,
            dataTableChart.getTransformer(YAxis.AxisDependency.RIGHT)
        )
    }

    override fun initViewHolder(containerView: View): DataTableViewHolder =
        MonthRevenueViewHolder(containerView)

    override fun initChartDataAndShow(showData: List<DataTableData>) {
        // An empty list returns before clear(), so the chart keeps whatever it last showed.
        if (showData.isEmpty()) return
        dataTableChart.clear()

        val currentMonthRevenueData = showData.first() as? MonthRevenueData
        currentMonthRevenueData ?: return

        val startYear = currentMonthRevenueData.dataTime?.toIntOrNull() ?: 0
        // For 202305 this gives 8, the number of months from May through December, which become x
        // -8 to -1.
        val startMonth = 13 - startYear % 100

        //條狀圖資料
        val barChartGroupNumber = 0f - startMonth

        var lastBarEntryEntryIndex = barChartGroupNumber
        val entries = ArrayList<BarEntry>()
        //這段用來顯示yearIncreaseRateLine
        val entriesLine = ArrayList<Entry>()
        //這個用來顯示每年單月的營收後的顏色
        val barColorList = ArrayList<Int>()

        // Items must run from the earliest month onward, since each one takes the next x position.
        showData.forEach { data ->

            (data as? MonthRevenueData)?.let {
                // A missing or unparsable value is drawn as 0.
                val barValue = it.monthRevenue?.toFloatOrNull() ?: 0F
                entries.add(BarEntry(lastBarEntryEntryIndex, barValue))
                // Bar color alternates by calendar year parity, so each year's bars stand out from
                // the neighbouring year's.
                if ((it.dataTime?.toIntOrNull() ?: 0) / 100 % 2 == 1) {
                    barColorList.add(ColorCollection.MONTH_REVENUE_ODD_YEAR_BAR_COLOR)
                }else {
                    barColorList.add(ColorCollection.MONTH_REVENUE_EVEN_YEAR_BAR_COLOR)
                }

                val lineValue = it.yearIncreaseRate?.toFloatOrNull() ?: 0F
                entriesLine.add(Entry(lastBarEntryEntryIndex, lineValue))

                lastBarEntryEntryIndex++
            } ?: return
        }

        val barSet = BarDataSet(entries, "monthRevenue").apply {
            axisDependency = YAxis.AxisDependency.LEFT
            // Colors line up one-to-one with entries, since each item adds exactly one of each.
            if (barColorList.isNotEmpty()) colors = barColorList
            setDrawValues(false)
            isHighlightEnabled = false
        }

        // The line shares x positions with the bars and is bound to the right axis.
        val setComp2 = LineDataSet(entriesLine, "yearIncreaseRate").apply {
            setDrawCircleHole(false)
            setDrawValues(false)
            setCircleColor(ColorCollection.MONTH_REVENUE_YEAR_INCREASE_RATE_LINE_COLOR)
            circleRadius = 1.5f
            setDrawHorizontalHighlightIndicator(false)
            highLightColor = ColorCollection.DATA_TABLE_HIGHLIGHT_INDICATOR_COLOR
            highlightLineWidth = 1f
            color = ColorCollection.MONTH_REVENUE_YEAR_INCREASE_RATE_LINE_COLOR
            axisDependency = YAxis.AxisDependency.RIGHT
        }

        val barData = BarData(barSet)
        val lineData = LineData(setComp2)

        barData.barWidth = 0.75f

        val combinedData = CombinedData().apply {
            setData(barData)
            setData(lineData)
        }

        dataTableChart.data = combinedData

        // Must be stored before setTimeSearchValue runs, because that method reads this lateinit
        // property.
        monthRevenueXAxisFormatter = MonthRevenueXAxisFormatter(startYear)
        dataTableChart.xAxis.apply {
            // One empty slot is kept before the first bar, and the maximum is one past the last
            // bar; with 24 items from x -8 the axis runs from -9 to 16, a width of 25.
            axisMinimum = barChartGroupNumber - 1f
            axisMaximum = lastBarEntryEntryIndex
            valueFormatter = monthRevenueXAxisFormatter
        }

        // That width equals the list size plus 1, so every month fits in the view at once.
        dataTableChart.setVisibleXRangeMaximum(showData.size +1f)
        dataTableChart.notifyDataSetChanged()
        dataTableChart.invalidate()
    }

    /**
     * Returns the right axis, which is the axis the rate line is bound to.
     */
    override fun getHighlightAxis(): YAxis.AxisDependency = YAxis.AxisDependency.RIGHT

    override fun setTimeSearchValue(
        highlightTimeTextView: TextView,
        chartMarkerPoint: MPPointF,
        highlightValue: Highlight?
    ) {

        highlightValue ?: return

        val entry = highlightValue.x

        // Writes the highlighted position as year-month: x -8 gives (12 - 8) % 12 + 1 = 5, and x
        // -1 gives 12, in the first year; x 0 gives month 1 of the next year.
        highlightTimeTextView.text = if (entry < 0) {
            val yearValue = monthRevenueXAxisFormatter.formatMonth(entry)
            val monthValue = "%.0f".format((12f - abs(entry) % 12f) % 12f + 1)
            "$yearValue-$monthValue"
        }else {
            val yearValue = monthRevenueXAxisFormatter.formatMonth(entry)
            val monthValue = "%.0f".format(((entry % 12f) + 1))
            "$yearValue-$monthValue"
        }
    }
    override fun onResume() {
        super.onResume()
        // The logged event carries whether the current user is free.
        AnalyticAdapter.logEvent(StockPageEventEnum.MOUTH_REVENUE.getEvent(User.instance.isFree()))
        //flurry
        (requireActivity() as? TalleTraTimeEventMethod)?.timeEventEnum?.let {
            TimeEventManager.instance.startMonthRevenueTimeEvent(it)
        }
    }

    override fun onPause() {
        super.onPause()
        //flurry
        (requireActivity() as? TalleTraTimeEventMethod)?.timeEventEnum?.let {
            TimeEventManager.instance.endMonthRevenueTimeEvent(it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
