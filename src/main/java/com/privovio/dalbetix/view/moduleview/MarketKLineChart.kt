/*
 * Wraps a candlestick chart and a volume bar chart, inflated from a layout, into one view that
 * shows a sliding window of K-line records. bindData stores the full list and picks the window,
 * which holds at most totalDataCount records ending at the newest. displayKChart and
 * displayVolumeChart then build and cache chart data whose x values are indexes into that window.
 * Moving-average line sets are built once per bind, added to or removed from the candle chart's
 * LineData on demand, and read back by window index for the highlight view. onReceiveTodayData
 * either appends a new day or rewrites the last one from polled tick data, keeping the list, both
 * charts, the averages and the highlight view in step.
 */
package com.privovio.dalbetix.view.moduleview

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.BaseKLineData
import com.privovio.dalbetix.model.customview.ControlScrollViewPager
import com.privovio.dalbetix.model.marketdata.CommonKLineData
import com.privovio.dalbetix.model.marketdata.PollingTickInfo
import com.privovio.dalbetix.utils.ColorCollection
import com.privovio.dalbetix.view.stock.tabfragment.dayk.kchart.MultiChartGestureListener
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.CandleData
import com.github.mikephil.charting.data.CandleDataSet
import com.github.mikephil.charting.data.CandleEntry
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import kchart.highlight.MarketChartMoveEndCallback
import kotlinx.android.synthetic.main.common_day_k_chart.view.*
import java.util.Calendar
import java.util.Date

class MarketKLineChart @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Horizontal zoom factor applied to both charts when the view is built; the vertical
         * factor stays 1.
         */
        private val ZoomRatio = 2f
    }

    /**
     * Set on each bind. When true, volume labels are plain whole numbers and polled volume is used
     * raw. When false, labels get the 億 suffix and polled volume is divided by 1000.
     */
    private var isTalleTra = false

    /**
     * Chart data cached for the current bind. It is built on the first display call and reused
     * until bindData clears it, so polled candles and bars are appended to these same objects.
     */
    var candleData: CandleData? = null
    var barData: BarData? = null

    /**
     * Window into kLineDataList: chart x value i maps to list index startPosition + i, for i from
     * 0 to visibleCount - 1.
     */
    var startPosition = 0
    var visibleCount = 0
    var gestureListener: MultiChartGestureListener? = null
    /**
     * Set only by displayKChart; onReceiveTodayData ignores ticks until it is true.
     */
    var isKChartDisplayed = false

    /**
     * Maximum window size. onReceiveTodayData raises it by one for each new day it appends, and
     * bindData does not reset it.
     */
    private var totalDataCount = 120
    private val kLineDataList = mutableListOf<BaseKLineData>()
    /**
     * Built lazily by addMaDataSets in the same order as the matching config; a set that would
     * have no points is left out.
     */
    private val shortMaDataSets = mutableListOf<LineDataSet>()
    private val longMaDataSets = mutableListOf<LineDataSet>()

    //均線配置
    private val shortMaConfig = listOf(
        Pair(5, ColorCollection.SHORT_MA_5),
        Pair(10, ColorCollection.SHORT_MA_10),
        Pair(20, ColorCollection.SHORT_MA_20)
    )

    /**
     * Each pair is (period in records, line color). The ascending order matters: a set is dropped
     * only when its period exceeds the list size, so missing sets are always at the tail and
     * formatMaValues can pad with dashes at the end.
     */
    private val longMaConfig = listOf(
        Pair(60, ColorCollection.LONG_MA_60),
        Pair(120, ColorCollection.LONG_MA_120),
        Pair(240, ColorCollection.LONG_MA_240)
    )

    init {
        LayoutInflater.from(context).inflate(R.layout.common_day_k_chart, this, true)
        // Both charts get the same X zoom so their visible ranges start out aligned; the gesture
        // listener keeps them in step afterward.
        cKLineChart.zoom(ZoomRatio, 1f, 1f, 1f)
        cVolumeChart.zoom(ZoomRatio, 1f, 1f, 1f)
    }

    /**
     * Produces one color per visible bar by comparing each record's close with the record before
     * it in the full list, which may lie before the window. With startPosition 180, bar 0 compares
     * list items 180 and 179. Rising is red, falling green and unchanged gray.
     */
    private fun getBarColorData(): List<Int> {
        val barColorData = mutableListOf<Int>()
        for(i in 0 until visibleCount ){
            val index = startPosition + i
            //第一筆資料沒有前一日收盤價，視為平盤
            val previousClose = if (index > 0) kLineDataList[ index - 1 ].closePrice else kLineDataList[ index ].closePrice
            val priceChange = kLineDataList[ index ].closePrice - previousClose
            barColorData.add(when {
                priceChange > 0 -> Color.RED
                priceChange < 0 -> Color.GREEN
                else -> Color.GRAY
            } )

        }
        return barColorData
    }

    /**
     * Plain integer labels on the volume chart's right axis, starting at zero; used when
     * isTalleTra is set.
     */
    private fun setValueFormatterByDayK(volumeChart: CombinedChart){
        volumeChart.axisRight.apply {
            //設置顯示的marker数量
            setLabelCount(6)
            axisMinimum = 0f
            valueFormatter = IAxisValueFormatter { value, _ ->
                "%.0f".format(value)
            }
        }
    }

    /**
     * Right-axis labels for the other mode. Values above 100000 are divided by 100000 and printed
     * with no decimals plus the 億 suffix, so 340000 shows as 3億; smaller values print as whole
     * numbers.
     */
    private fun setValueFormatterByMarket(volumeChart: CombinedChart){
        volumeChart.axisRight.apply {
            axisMinimum = 0f
            //設置顯示的marker数量
            setLabelCount(6)

            valueFormatter = IAxisValueFormatter { value, _ ->
                if (value > 100000f) {
                    val hundredMillion = value / 100000
                    var digitCount = 0
                    var remainder = hundredMillion
                    while (remainder > 1) {
                        remainder /= 10
                        digitCount++
                    }
                    if (digitCount > 4) {
                        "%.0f".format(hundredMillion) + "億"
                    } else {
                        "%.0f".format(hundredMillion) + "億"
                    }
                } else {
                    "%.0f".format(value)
                }
            }

        }
    }

    //設置集合資料
    fun bindData(list: List<BaseKLineData>, isTalleTra: Boolean) {
        // Resets all per-bind state (cached chart data, moving-average sets, gesture listener,
        // display flag) before copying the list, so the display methods must be called again
        // afterward. The window then covers the newest totalDataCount records. With totalDataCount
        // 120, 300 records give startPosition 180 and visibleCount 120, and 50 records give 0 and
        // 50.
        this.isTalleTra = isTalleTra

        cKLineChart?.clear()
        shortMaDataSets.clear()
        longMaDataSets.clear()
        gestureListener = null
        isKChartDisplayed = false
        barData = null
        candleData = null
        kLineDataList.clear()
        kLineDataList.addAll(list)
        // The highlight view gets the same list instance, so later adds and replacements made in
        // onReceiveTodayData are visible to it.
        commonKChartHighLightView.bindingKLineData(kLineDataList, cKLineChart, totalDataCount)
        startPosition =
            if (list.size >= totalDataCount) list.size - totalDataCount
            else 0

        if(startPosition < 0) {
            startPosition = 0
        }
        visibleCount = if (list.size >= totalDataCount) totalDataCount else list.size
    }

    /**
     * Passed through to the highlight view only when a pager is given; a null argument changes
     * nothing.
     */
    fun bindViewPager(viewPager: ControlScrollViewPager?) {
        viewPager?.apply {
            commonKChartHighLightView.setControllerScrollViewPager(this)
        }
    }

    private fun addMaDataSets(
        lineDataSetList: MutableList<LineDataSet>,
        maType: List<Pair<Int, Int>>
    ) {
        // Builds the moving-average sets on first use after a bind, then adds all of them to the
        // candle chart's LineData, so displayKChart must already have installed that LineData.
        // Calling it again while the sets are on the chart adds the same sets once more.
        if(kLineDataList.isEmpty()) {
            return
        }
        if (lineDataSetList.isEmpty()) {
            maType.forEach {
                val days = it.first
                val color = it.second
                val dataList = mutableListOf<Entry>()
                for (i in 0 until visibleCount) {
                    // A point exists only when the window position has a full period of history
                    // behind it in the full list. With startPosition 0 and period 5, points start
                    // at x 4. With startPosition 180 and period 240 they start at x 59, because
                    // 180 + 59 - 239 = 0.
                    if ((startPosition + i - days + 1) >= 0) {
                        var sum = 0.0

                        for (j in (startPosition + i - days + 1)..(startPosition + i)) {
                            sum += kLineDataList[j].closePrice
                        }
                        // x is the window index, matching the candle at the same position, and y
                        // is the plain average of the period's closes.
                        dataList.add(Entry(i.toFloat(), (sum / days).toFloat()))
                    }
                }

                // A period longer than the list yields no points, and its set is left out
                // entirely.
                if (dataList.isNotEmpty()) {
                    LineDataSet(dataList, "LineDataSet").apply {
                        setDrawCircles(false)
                        setDrawCircleHole(false)
                        setDrawValues(false)
                        axisDependency = YAxis.AxisDependency.LEFT
                        setColor(color)
                        lineWidth = 0.7f
                        setHighlightEnabled(false)
                        lineDataSetList.add(this)
                    }
                }
            }
        }

        // Sets are added on every call, including when they were just built, because displayKChart
        // replaces the LineData with an empty one.
        lineDataSetList.forEach { dataSet ->
            val lineData = cKLineChart.data.lineData
            lineData.addDataSet(dataSet)
        }

        cKLineChart.notifyDataSetChanged()
        cKLineChart.invalidate()

    }

    fun changeHighLightViewDisplay(isDisplay: Boolean) {
        commonKChartHighLightView.changeDisplay(isDisplay)
    }

    /**
     * Turns epoch milliseconds into an eight-digit year-month-day string in the default time zone.
     * Month and day are zero-padded, so the result compares correctly as an Int.
     */
    private fun formatDate(millionSecond: Long): String {
        val date = Date(millionSecond)
        val calendar = Calendar.getInstance()
        calendar.time = date
        val year = calendar.get(Calendar.YEAR)
        val month = String.format("%02d", calendar.get(Calendar.MONTH) + 1)
        val day = String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH))
        return "$year$month$day"
    }

    //顯示k線圖
    fun displayKChart() {

        // Builds the candle data from the window only once per bind; later calls reuse the cached
        // data, including any candles appended by onReceiveTodayData. Entry order is x, high, low,
        // open, close, with ceilingPrice used as the high.
        if (candleData == null) {
            val candleDataList = mutableListOf<CandleEntry>()
            for (i in 0 until visibleCount) {
                val kData = kLineDataList[startPosition + i]
                candleDataList.add(
                    CandleEntry(
                        i.toFloat(),
                        kData.ceilingPrice.toFloat(),
                        kData.lowestPrice.toFloat(),
                        kData.openPrice.toFloat(),
                        kData.closePrice.toFloat()
                    )
                )
            }

            candleData = CandleData(
                CandleDataSet(candleDataList, "CandleChart").apply {
                    axisDependency = YAxis.AxisDependency.LEFT
                    isShadowColorSameAsCandle = true
                    shadowColor = Color.parseColor("#fefefe")
                    shadowWidth = 0.7f
                    //上漲顏色
                    increasingColor = Color.RED
                    increasingPaintStyle = Paint.Style.FILL

                    neutralColor = Color.parseColor("#4f4f4f")

                    //下跌顏色
                    decreasingColor = Color.parseColor("#7af254")
                    decreasingPaintStyle = Paint.Style.FILL

                    setDrawValues(false)
                }
            )
        }

        // A fresh, empty LineData is installed on every call, which drops any moving-average sets
        // shown before. Their lists still hold them, and displayShortMa or displayLongMa adds them
        // back.
        val kChartData = CombinedData().apply {
            setData(this@MarketKLineChart.candleData)
            setData(LineData())
        }
        // Both charts share the same x range, one slot per visible record.
        cKLineChart.xAxis.axisMaximum = visibleCount.toFloat()
        cVolumeChart.xAxis.axisMaximum = visibleCount.toFloat()

        // Gestures on the candle chart are mirrored onto the volume chart, and the end of a move
        // is reported back to this view.
        gestureListener = MultiChartGestureListener()
        cKLineChart.setOnChartGestureListener(gestureListener)
        gestureListener?.setSrcChart(cKLineChart)
        gestureListener?.addDstCharts(cVolumeChart)
        gestureListener?.updateHighLightView = MarketChartMoveEndCallback(this)

        cKLineChart.moveViewToX(cKLineChart.xAxis.axisMaximum)
        cVolumeChart.moveViewToX(cKLineChart.xAxis.axisMaximum)

        cKLineChart.notifyDataSetChanged()
        cKLineChart.invalidate()

        // setupChart clears the chart and installs the combined data after the range and listener
        // are set. The axis maximum set above survives because setupChart changes only the x axis
        // minimum.
        setupChart(cKLineChart, kChartData)
        // Lets the left axis fit the candles currently in view as the user scrolls.
        cKLineChart.setAutoScaleMinMaxEnabled(true)

        // Opens the gate checked by onReceiveTodayData.
        isKChartDisplayed = true
    }

    fun displayLongMa() {
        addMaDataSets(longMaDataSets, longMaConfig)
    }

    fun displayShortMa() {
        addMaDataSets(shortMaDataSets, shortMaConfig)
    }

    fun displayVolumeChart() {

        // As with the candles, the bars are built once per bind from the window. Each sits at its
        // window index with the record's total volume as height and is colored by getBarColorData.
        if (barData == null) {
            val barDataList = mutableListOf<BarEntry>()
            for (i in 0 until visibleCount) {
                val currentQuoteData = kLineDataList[startPosition + i]
                barDataList.add(
                    BarEntry(
                        i.toFloat(),
                        currentQuoteData.totalVolume.toFloat()
                    )
                )
            }

            val barColorData = getBarColorData()
            val dataSet = BarDataSet(barDataList, "量圖").apply {
                // Colors are set only when present; with an empty window the data set keeps its
                // default color.
                if (barColorData.isNotEmpty()) {
                    colors = barColorData
                }
            }
                .apply {
                    //不显示值
                    setDrawValues(false)
            }
            barData = BarData(dataSet)
        }

        val volumeData = CombinedData().apply {
            setData(this@MarketKLineChart.barData)
        }
        cVolumeChart.apply {

            // setupChart runs first because it resets the right axis minimum and maximum, which
            // the mode-specific formatter then sets again.
            setupChart(this, volumeData)

            if(isTalleTra) {
               setValueFormatterByDayK(this)
            }else{
              setValueFormatterByMarket(this)
            }

            axisLeft.axisMinimum = 0f
            notifyDataSetChanged()
            invalidate()
        }
    }

    /**
     * Returns one string per long config entry. All are dashes when there is no data, when the
     * position is past the list size, or when the sets have not been built.
     */
    fun getLongMaValues(position: Int): List<String> {

        if(kLineDataList.isEmpty() || kLineDataList.size < position || longMaDataSets.isEmpty()) {
            return MutableList(longMaConfig.size) {"-" }
        }

        return formatMaValues(longMaDataSets, position, longMaConfig.size)
    }

    /**
     * Each set's points sit at consecutive x values starting at xMin, so the entry index for a
     * window position is position - xMin. With xMin 59, position 100 reads entry 41 and prints its
     * y with two decimals. Position 30 gives -29 and prints a dash, as does any position past
     * xMax.
     */
    private fun formatMaValues(maDataSets: List<LineDataSet>, position: Int, maTypeSize: Int): List<String>  {
        val maValues = mutableListOf<String>()

        maDataSets.forEach {
            val entryPosition = (position - it.xMin).toInt()
            if (it.xMax - it.xMin < entryPosition || entryPosition < 0) {
                maValues.add("-")
            } else {
                val entry = it.getEntryForIndex(entryPosition)
                maValues.add(String.format("%.2f", entry.y))
            }
        }

        // Sets dropped for lack of history are always the longest periods, so dashes appended at
        // the end line up with their config entries.
        if(maDataSets.size < maTypeSize) {
            val emptyCount = maTypeSize - maDataSets.size
            (0 until emptyCount).forEach { _ ->
                maValues.add("-")
            }
        }

        return maValues
    }

    fun getShortMaValues(position: Int): List<String> {

        if(kLineDataList.isEmpty() || kLineDataList.size < position || shortMaDataSets.isEmpty()) {
            return MutableList(shortMaConfig.size) {"-" }
        }

        return formatMaValues(shortMaDataSets, position, shortMaConfig.size)
    }

    /**
     * Newest record in the full list, or null before any bind.
     */
    val lastKLineData
        get() = kLineDataList.lastOrNull()

    /**
     * Builds the sets if needed so the newest window position can be read. The add and remove pair
     * leaves the long sets off the chart afterward, whether or not they were showing before.
     */
    val lastLongMa: MaDataAndStyle
        get() {
            addMaDataSets(longMaDataSets, longMaConfig)
            removeMaDataSets(longMaDataSets)
            return MaDataAndStyle(getLongMaValues(visibleCount - 1), longMaConfig)
        }

    val lastShortMa: MaDataAndStyle
        get() {
            addMaDataSets(shortMaDataSets, shortMaConfig)
            removeMaDataSets(shortMaDataSets)
            return MaDataAndStyle(getShortMaValues(visibleCount - 1), shortMaConfig)
        }

    /**
     * Shows raw total volume when isTalleTra is set; otherwise divides it by 100000 and appends
     * the 億 suffix.
     */
    private fun formatVolumeText(kData: BaseKLineData): String = if(isTalleTra) {
        buildString {
            append("成交量：")
            append(kData.totalVolume)
        }
    }else{
        buildString {
            append("成交量：")
            append(kData.totalVolume / 100000)
            append("億")
        }
    }

    fun hideLongMa() {
        removeMaDataSets(longMaDataSets)
    }

    fun hideShortMa() {
        removeMaDataSets(shortMaDataSets)
    }

    /**
     * Removes the sets from the chart but keeps them in the list, so showing them again does not
     * recompute the averages.
     */
    private fun removeMaDataSets(lineDataSetList: List<LineDataSet>) {
        if(lineDataSetList.isEmpty()) {
            return
        }
        val lineData = cKLineChart.data.lineData
        lineDataSetList.forEach {
            lineData.removeDataSet(it)
        }
        cKLineChart.notifyDataSetChanged()
        cKLineChart.invalidate()
    }

    /**
     * Forwards highlight view visibility changes to the given callback; a later call replaces the
     * earlier one.
     */
    fun initHighLightViewLongPressed(action: (Boolean) -> Unit) {
        commonKChartHighLightView.onHighLightViewChange =
            object : CommonKChartHighLightLineView.IOnHighLightViewVisibleChange {
                override fun onVisibleChange(isVisible: Boolean) {
                    action(isVisible)
                }
            }
    }

    /**
     * Shared chart setup: clears old data, installs the new data and turns off description,
     * legend, tap and drag highlighting, double-tap zoom and vertical scaling. Zooming in always
     * leaves at least 30 x units in view.
     */
    private fun setupChart(combineChart: CombinedChart, combinedData: CombinedData) {
        combineChart.clear()
        combineChart.data = null
        combineChart.data = combinedData
        combineChart.minOffset = 0f
        combineChart.apply {
            description.isEnabled = false
            legend.isEnabled = false
            setHighlightPerDragEnabled(false)
            setHighlightPerTapEnabled(false)
            setDoubleTapToZoomEnabled(false)
            isScaleYEnabled = false
            setExtraOffsets(5f, 5f, 0f, 5f)
            setVisibleXRangeMinimum(30f)
        }

        combineChart.axisLeft.apply {
            resetAxisMaximum()
            resetAxisMinimum()
            setDrawAxisLine(false)
            setDrawGridLines(false)
            setDrawLabels(false)
        }

        combineChart.axisRight.apply {
            resetAxisMaximum()
            resetAxisMinimum()
            setDrawAxisLine(false)
            position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
            textColor = Color.WHITE
            textSize = 10f
            // A fixed 40-unit right axis width on both charts keeps their plot areas the same
            // width, so candles and bars line up.
            maxWidth = 40f
            minWidth = 40f
        }

        combineChart.xAxis.apply {
            // Starting half a slot before 0 keeps the first candle or bar from being cut at the
            // left edge.
            axisMinimum = -0.5f
            val max = axisMaximum
            setDrawGridLines(false)
            setDrawLabels(false)
            setDrawAxisLine(false)

        }
    }


    /**
     * Recomputes each set's newest average from the last period of closes in the full list. isInit
     * true rewrites the y of the set's last point for a same-day update; false appends a point for
     * a newly added record. Sets are matched to config entries by index, which holds because only
     * trailing, longest-period sets can be missing.
     */
    private fun updateMaData(isInit: Boolean, lineDataList: List<LineDataSet>, maConfig: List<Pair<Int, Int>>) {
        if(lineDataList.isEmpty()) {
            return
        }

        // Called after visibleCount has been raised, so this is the x of the new candle. With 120
        // visible records, the new candle sits at 120, visibleCount becomes 121, and the point is
        // added at 121 - 1 = 120.
        val newestKLineDataPosition = visibleCount - 1

        lineDataList.forEachIndexed { index, dataSet ->
            val days = maConfig[index].first
            // A period longer than the list is skipped.
            if (kLineDataList.size - days >= 0) {
                var sum = 0.0

                for (k in (kLineDataList.size - days) until kLineDataList.size) {
                    sum += kLineDataList[k].closePrice
                }

                val avg = sum / days

                if (!isInit) {
                    dataSet.addEntry(Entry(newestKLineDataPosition.toFloat(), avg.toFloat()))
                } else {
                    val entry = dataSet.getEntryForIndex(dataSet.entryCount - 1)
                    entry.y = avg.toFloat()
                }
            }
        }
    }

    /**
     * Merges a polled tick into the chart. The last tick's time in seconds is scaled to
     * milliseconds, turned into a year-month-day integer and compared with the last record's date.
     * A later day appends a new record, candle, bar and average point; the same day rewrites the
     * last ones; an earlier day changes nothing but still refreshes the highlight view. It reads
     * the volume chart's bar data directly, so displayVolumeChart must have run.
     */
    fun onReceiveTodayData(pollingTickInfo : PollingTickInfo?) {
        pollingTickInfo ?: return
        if(pollingTickInfo.chartData.isNullOrEmpty()) {
            return
        }

        if(!isKChartDisplayed) {
            return
        }

        val now = formatDate((pollingTickInfo.chartData.last().time?.toLong() ?: 0L) * 1000)
        val lastKLineData = kLineDataList.lastOrNull()
        when {
            // The elvis binds tighter than the comparison, so a missing last record or date counts
            // as 0 and any tick date is newer.
            lastKLineData?.date?.toInt() ?: 0 < now.toInt() -> {
                //xPosition 的下表從0開始，所以新增K棒資料時，xPosition要直接以原本的visibleCount值做設置
                if(!pollingTickInfo.chartData.isNullOrEmpty()) {
                    val updateDate = formatDate((pollingTickInfo.chartData.last().time?.toLong() ?: 0L) * 1000)
                    val quoteDate = kLineDataList.lastOrNull()?.date?.toInt() ?: 0
                    if (quoteDate < updateDate.toInt()) {
                        // The new x is the old visibleCount, one past the last index.
                        val xPosition = visibleCount.toFloat()
                        // Added to the cached candle data, which is the same object the candle
                        // chart shows.
                        candleData?.getDataSetByIndex(0)?.addEntry(
                            CandleEntry(
                                xPosition,
                                pollingTickInfo.highPrice?.toFloat() ?: 0f,
                                pollingTickInfo.lowPrice?.toFloat() ?: 0f,
                                pollingTickInfo.openPrice?.toFloat() ?: 0f,
                                pollingTickInfo.salePrice?.toFloat() ?: 0f
                            )
                        )

                        // Outside isTalleTra mode, volume is divided by 1000, as in the stored
                        // record below, so bar height and record agree.
                        val barEntry = if(isTalleTra) {
                            BarEntry(
                                xPosition,
                                pollingTickInfo.totalVolume?.toFloat() ?: 0f
                            )
                        }else{
                            BarEntry(
                                xPosition,
                                (pollingTickInfo.totalVolume?.toFloat() ?: 0f) / 1000
                            )
                        }

                        cVolumeChart.data.barData.getDataSetByIndex(0).addEntry(barEntry)

                        if (!pollingTickInfo.chartData.isNullOrEmpty()) {
                            val quoteData = CommonKLineData(
                                date = updateDate,
                                openPrice = pollingTickInfo.openPrice ?: 0.0,
                                ceilingPrice = pollingTickInfo.highPrice ?: 0.0,
                                lowestPrice = pollingTickInfo.lowPrice ?: 0.0,
                                closePrice = pollingTickInfo.salePrice ?: 0.0,
                                volume = pollingTickInfo.chartData.last().volume?.toInt() ?: 0,
                                priceChange = (pollingTickInfo.salePrice ?: 0.0) - (pollingTickInfo.openPrice ?: 0.0),
                                quoteChange = pollingTickInfo.quoteChange ?: 0.0,
                                totalVolume = if(isTalleTra) (pollingTickInfo.totalVolume ?: 0L) else (pollingTickInfo.totalVolume ?: 0L) / 1000
                            )
                            kLineDataList.add(quoteData)
                            // Colors the new bar from its change against the previous record's
                            // close, using the same red, green and gray rule as getBarColorData.
                            val previousClose = if (kLineDataList.size > 1) kLineDataList[kLineDataList.size - 2].closePrice else quoteData.closePrice
                            val newPriceChange = quoteData.closePrice - previousClose
                            cVolumeChart.data.barData.getDataSetByIndex(0).colors.add(when {
                                newPriceChange > 0 -> Color.RED
                                newPriceChange < 0 -> Color.GREEN
                                else -> Color.GRAY
                            })
                        }

                        // Window and total count grow together, so startPosition stays put and the
                        // new record maps to the new x.
                        totalDataCount += 1

                        // Rebinding passes the raised count to the highlight view.
                        commonKChartHighLightView.bindingKLineData(
                            kLineDataList,
                            cKLineChart,
                            totalDataCount
                        )
                        visibleCount += 1
                        // Both x axes grow by one so the new slot is inside the range.
                        cKLineChart.xAxis.axisMaximum++
                        cVolumeChart.xAxis.axisMaximum++

                        updateMaData(false, shortMaDataSets, shortMaConfig)
                        updateMaData(false, longMaDataSets, longMaConfig)

                        cKLineChart.notifyDataSetChanged()
                        cKLineChart.invalidate()

                        cVolumeChart.notifyDataSetChanged()
                        cVolumeChart.invalidate()

                    }
                }
            }
            //日期相同表示同一天
            lastKLineData?.date?.toInt() ?: 0 == now.toInt() -> {
                if (!pollingTickInfo.chartData.isNullOrEmpty()) {
                    val now = formatDate((pollingTickInfo.chartData.last().time?.toLong() ?: 0L) * 1000)
                    if ((kLineDataList.lastOrNull()?.date?.toInt() ?: 0) <= now.toInt()) {
                        //用當前最後一根K去Update
                        val lastItem = cKLineChart.data.candleData.getDataSetByIndex(0)
                        // Updates high, low and close of the last candle in place. The candle's
                        // open stays as first drawn, while the stored record takes the tick's
                        // open.
                        lastItem.getEntryForIndex(lastItem.entryCount - 1).apply {
                            high = pollingTickInfo.highPrice?.toFloat() ?: 0f
                            low = pollingTickInfo.lowPrice?.toFloat() ?: 0f
                            close = pollingTickInfo.salePrice?.toFloat() ?: 0f
                        }

                        val barDataSet = cVolumeChart.data.barData.getDataSetByIndex(0)
                        val lastVolume = barDataSet.getEntryForIndex(barDataSet.entryCount - 1)

                        // Uses the same per-mode volume scaling as the new-day branch.
                        lastVolume.y = if(isTalleTra) pollingTickInfo.totalVolume?.toFloat() ?: 0f else (pollingTickInfo.totalVolume?.toFloat() ?: 0f) / 1000
                        // The record is replaced with a copy rather than edited; the cast assumes
                        // the last record is a CommonKLineData.
                        kLineDataList.lastOrNull()?.let { quoteData ->
                            kLineDataList[kLineDataList.lastIndex] = (quoteData as CommonKLineData).copy(
                                date = now,
                                openPrice = pollingTickInfo.openPrice ?: 0.0,
                                ceilingPrice = pollingTickInfo.highPrice ?: 0.0,
                                lowestPrice = pollingTickInfo.lowPrice ?: 0.0,
                                closePrice = pollingTickInfo.salePrice ?: 0.0,
                                volume = pollingTickInfo.chartData.last().volume?.toInt() ?: 0,
                                priceChange = (pollingTickInfo.salePrice ?: 0.0) - (pollingTickInfo.openPrice ?: 0.0),
                                quoteChange = pollingTickInfo.quoteChange ?: 0.0,
                                totalVolume = if(isTalleTra) (pollingTickInfo.totalVolume ?: 0L) else (pollingTickInfo.totalVolume ?: 0L) / 1000
                            )

                            // Passing true rewrites the last average point instead of appending
                            // one.
                            updateMaData(true, shortMaDataSets, shortMaConfig)
                            updateMaData(true, longMaDataSets, longMaConfig)

                            cVolumeChart.notifyDataSetChanged()
                            cVolumeChart.invalidate()

                            cKLineChart.notifyDataSetChanged()
                            cKLineChart.invalidate()
                        }
                    }
                }
            }
        }

        // Runs for every tick that passes the early checks, including when neither branch matched.
        commonKChartHighLightView.updateTodayData()
    }

    /**
     * Sets the volume label from a record, using the current mode's format.
     */
    fun setLastVolumeTextView(kData: BaseKLineData) {
        volumeTextView.text = formatVolumeText(kData)
    }

    /**
     * Highlight positions are window indexes. The record comes from startPosition + position,
     * while the averages are read by the window index itself, matching the x values used for the
     * sets. Positions at or past the list end are ignored.
     */
    fun setOnHighLightPositionChangeAction(action: (BaseKLineData, MaDataAndStyle, MaDataAndStyle) -> Unit) {
        commonKChartHighLightView.onHighLightLineViewPositionChangeListener = {
            if (startPosition + it < kLineDataList.size) {
                action(
                    kLineDataList[startPosition + it],
                    MaDataAndStyle(getShortMaValues(it), shortMaConfig),
                    MaDataAndStyle(getLongMaValues(it), longMaConfig)
                )

                volumeTextView.text = formatVolumeText(kLineDataList[startPosition + it])
            }
        }
    }
}
