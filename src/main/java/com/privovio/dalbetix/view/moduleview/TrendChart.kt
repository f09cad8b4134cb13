/*
 * Shows an intraday price line above volume bars in a combined chart inflated from a layout, with
 * the price axis centred on the previous close. `initChart` applies the fixed chart, axis and
 * renderer settings and stores the flag that picks the left-axis formatter. Each `setDataToChart`
 * call rebuilds the data through `buildChartData`, sets both axis ranges, installs a left-axis
 * renderer and formatter, and redraws the white previous-close line. The two-argument overload
 * sizes the price range from the data's largest move away from the previous close. The
 * four-argument overload sizes it from `limitUp` instead.
 */
package com.privovio.dalbetix.view.moduleview

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.marketdata.BaseChartData
import com.privovio.dalbetix.utils.ColorCollection
import com.privovio.dalbetix.view.market.MarketYAxisValueFormatter
import com.privovio.dalbetix.view.stock.TalleTraYAxisValueFormatter
import com.privovio.dalbetix.view.stock.tabfragment.trend.trendchart.TrendChartCombinedRenderer
import com.privovio.dalbetix.view.stock.tabfragment.trend.trendchart.TrendChartYAxisRendererByDealPrice
import com.privovio.dalbetix.view.stock.tabfragment.trend.trendchart.TrendChartYAxisRendererByLimitPrice
import com.privovio.dalbetix.view.stock.tabfragment.trend.trendchart.TrendLineDataSet
import com.privovio.dalbetix.view.stock.tabfragment.trend.trendchart.XAxisValueFormatter
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import kotlinx.android.synthetic.main.common_trend_chart.view.*
import kotlin.math.abs

class TrendChart @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Set to true in `init`, so until `initChart` overwrites it, the two-argument `setDataToChart`
     * uses `TalleTraYAxisValueFormatter`.
     */
    private var talleTra = false

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.common_trend_chart, this, true)
        talleTra = true
    }

    /**
     * Both `setDataToChart` overloads call `removeAllLimitLines` first, so repeated updates keep
     * one previous-close line rather than adding more.
     */
    private fun drawPrevCloseLine(prevClose: Float) {
        val prevCloseLimitLine = LimitLine(prevClose).apply {
            lineColor = Color.WHITE
        }
        trendChart.axisLeft.addLimitLine(prevCloseLimitLine)
    }

    /**
     * Each input point yields two entries at the same x: a bar for its volume, plotted on the
     * right axis, and a line point for its close price, plotted on the left axis.
     */
    private fun buildChartData(
        chartDataList: List<BaseChartData>,
        prevClose: Float
    ): CombinedData {
        val barEntryList = arrayListOf<BarEntry>()
        val realTimePointList = arrayListOf<Entry>()
        chartDataList.forEach { data ->
            // x position in minutes from 01:00 of the day; points beyond the axis maximum are skipped
            val hour = (data.time % (24 * 3600) / 3600).toInt() - 1
            // `time` is read as seconds, e.g. a day remainder of 16200 gives hour 4-1=3 and min
            // 30, so x=210. Times before 01:00 give a negative x and are kept.
            val min = (data.time % (24 * 3600) / 60 % 60).toInt()
            val xPosition =
                hour * 60F + min
            // 271 matches the x-axis maximum set in `initChart`; the two values must change
            // together.
            if (xPosition > 271) {
                return@forEach
            }
            val barEntry = BarEntry(xPosition, data.volume.toFloat())
            val realTimePoint =
                Entry(xPosition, data.closePrice)
            barEntryList.add(barEntry)
            realTimePointList.add(realTimePoint)
        }
        // `refPrice` hands the previous close to the custom line data set.
        val topDataSet =
            TrendLineDataSet(realTimePointList, "").apply {
                refPrice = prevClose
                setDrawCircles(false)
                setDrawValues(false)
                this.axisDependency = YAxis.AxisDependency.LEFT
                this.setDrawFilled(true)
            }
        val lineData = LineData(topDataSet)
        val bottomDataSet =
            BarDataSet(barEntryList, "").apply {
                setDrawValues(false)
                this.axisDependency = YAxis.AxisDependency.RIGHT
                color = ColorCollection.BAR_ENTRY_COLOR
            }
        // `barWidth` ends at 1, so each bar spans one minute of x.
        val barData = BarData().apply {
            this.barWidth = 0.3f
            addDataSet(bottomDataSet)
            barWidth = 1f
        }
        // `setData` is overloaded by type, so the line and bar data each fill their own slot.
        return CombinedData().apply {
            setData(lineData)
            setData(barData)
        }
    }

    fun initChart(isTalleTra: Boolean) {
        this.talleTra = isTalleTra

        trendChart.description.isEnabled = false
        trendChart.legend.isEnabled = false
        trendChart.setTouchEnabled(false)
        trendChart.setDrawGridBackground(false)
        trendChart.setExtraBottomOffset(10F)

        // The custom combined renderer is installed once here, while the left-axis renderer is
        // replaced on every data update.
        trendChart.renderer = TrendChartCombinedRenderer(
            trendChart,
            trendChart.animator,
            trendChart.viewPortHandler
        )

        val xAxis =
            trendChart.xAxis.apply {
                position =
                    XAxis.XAxisPosition.BOTTOM
                setDrawGridLines(false)
                setDrawAxisLine(true)
                textColor = Color.WHITE
                // Forcing 10 labels spreads them evenly over 0..271 rather than at rounded values.
                setLabelCount(10, true)
                axisMinimum = 0F
                axisMaximum =
                    271F
                valueFormatter = XAxisValueFormatter()
            }
        val leftAxis = trendChart.axisLeft
        val rightAxis = trendChart.axisRight
        leftAxis.apply {
            setDrawGridLines(true)
            enableGridDashedLine(8f, 8f, 0f)
            setLabelCount(13, true)
        }
        rightAxis.apply {
            // A fixed 15-unit width with nothing drawn keeps the hidden volume axis from changing
            // the plot width.
            setMaxWidth(15F)
            setMinWidth(15F)
            setDrawGridLines(false)
            setDrawLabels(false)
            setDrawAxisLine(false)
        }
    }

    fun setDataToChart(realTimeDataList: List<BaseChartData>, prevClose: Float) {
        // This runs before the empty check, so an empty list removes the old previous-close line
        // but leaves the old data in place.
        trendChart.axisLeft.removeAllLimitLines()
        if (realTimeDataList.isEmpty()) return
        trendChart?.clear()
        trendChart?.data?.clearValues()
        trendChart?.data = buildChartData(realTimeDataList, prevClose)

        val maxVol = realTimeDataList.maxByOrNull { it.volume }?.volume ?: 0L
        val maxClosePrice = realTimeDataList.maxByOrNull { it.closePrice }?.closePrice ?: prevClose
        val minClosePrice = realTimeDataList.minByOrNull { it.closePrice }?.closePrice ?: prevClose

        // `upDiff` becomes the larger distance of any close from `prevClose`. With prevClose 100,
        // max 103 and min 98, up is 3 and down is 2, so `upDiff` is 3.
        var upDiff = abs(
            (if (maxClosePrice < prevClose) prevClose else maxClosePrice)
                    - prevClose
        )
        val downDiff = abs((if (minClosePrice > prevClose) prevClose else minClosePrice) - prevClose)
        if (upDiff <= downDiff) {
            upDiff = downDiff
        }
        // A flat day gets a 10% margin, e.g. 100 gives a range of 110..80. A zero `prevClose`
        // leaves `upDiff` at 0 and the range empty.
        if (upDiff == 0F) {
            upDiff = prevClose * 0.1f
        }
        val axisMax = prevClose + upDiff
        // The price range spans 3×`upDiff`, with twice as much room below the close as above it.
        // In the example, the range is 103..94.
        val axisMin = prevClose - upDiff * 2
        val leftAxis = trendChart.axisLeft
        val rightAxis = trendChart.axisRight
        leftAxis.axisMaximum = axisMax
        leftAxis.axisMinimum = axisMin
        // Scaling to 4× the peak volume keeps the bars in the bottom quarter of the chart.
        rightAxis.axisMaximum = maxVol * 4F
        rightAxis.axisMinimum = 0F

        // The two prices passed in mark that bottom quarter on the price scale, e.g. 96.25 down to
        // 94 for prevClose 100 and `upDiff` 3.
        val volumeAxisValueFormatter = if (talleTra) {
            TalleTraYAxisValueFormatter(
                maxVol.toDouble(),
                prevClose - upDiff * 1.25,
                prevClose - upDiff * 2.0
            )
        } else {
            MarketYAxisValueFormatter(
                maxVol.toDouble(),
                prevClose - upDiff * 1.25,
                prevClose - upDiff * 2.0
            )
        }
        leftAxis.valueFormatter = volumeAxisValueFormatter
        trendChart.rendererLeftYAxis = TrendChartYAxisRendererByDealPrice(
            trendChart.viewPortHandler, leftAxis,
            trendChart.getTransformer(YAxis.AxisDependency.LEFT)
        )
        drawPrevCloseLine(prevClose)
        trendChart?.notifyDataSetChanged()
    }

    /**
     * The range comes from `limitUp`: prevClose 50 and limitUp 55 give `upDiff` 5, an axis of
     * 55..40 and a volume band of 43.75..40. If `limitUp` is not above `prevClose`, the maximum is
     * not above the minimum.
     */
    fun setDataToChart(
        realTimeData: List<BaseChartData>,
        prevClose: Float,
        limitUp: Float,
        limitDown: Float
    ) {
        trendChart.axisLeft.removeAllLimitLines()
        if (realTimeData.isEmpty()) return
        trendChart.clear()
        trendChart.data = buildChartData(realTimeData, prevClose)
        val maxVol = realTimeData.maxByOrNull { it.volume }?.volume ?: 0L
        val upDiff = limitUp - prevClose
        val axisMax = prevClose + upDiff
        val axisMin = prevClose - upDiff * 2
        val leftAxis = trendChart.axisLeft
        val rightAxis = trendChart.axisRight
        leftAxis.axisMaximum = axisMax
        leftAxis.axisMinimum = axisMin
        rightAxis.axisMaximum = maxVol * 4F
        rightAxis.axisMinimum = 0F

        // This overload always uses `MarketYAxisValueFormatter`, whatever the `talleTra` flag is.
        val volumeAxisValueFormatter = MarketYAxisValueFormatter(
            maxVol.toDouble(),
            prevClose - upDiff * 1.25,
            prevClose - upDiff * 2.0
        )
        leftAxis.valueFormatter = volumeAxisValueFormatter
        trendChart.rendererLeftYAxis = TrendChartYAxisRendererByLimitPrice(
            trendChart.viewPortHandler, leftAxis,
            trendChart.getTransformer(YAxis.AxisDependency.LEFT)
        )
        drawPrevCloseLine(prevClose)
        trendChart.notifyDataSetChanged()
    }
}
