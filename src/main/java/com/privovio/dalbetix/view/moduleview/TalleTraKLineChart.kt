/*
 * Draws a candlestick price chart with optional moving-average lines above a volume bar chart,
 * over a window of at most 120 bars taken from the end of the data list. bindData resets all state
 * and works out the window (startPosition, visibleCount). displayKChart and displayVolumeChart
 * then build and cache the candle and bar data, and addMaLines computes averages over the same
 * window and attaches them to the price chart's line data, which exists only after displayKChart
 * has run. onReceiveTodayData merges polled tick data: it appends a bar when the tick's date is
 * later than the last bar, or rewrites the last bar when the dates match. A highlight overlay view
 * gets the bar list and reports touched positions back, and those are mapped to bars and average
 * labels.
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
import com.privovio.dalbetix.utils.Logger
import com.privovio.dalbetix.view.stock.tabfragment.dayk.kchart.MultiChartGestureListener
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.AxisBase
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
import kotlinx.android.synthetic.main.common_day_k_chart.view.*
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import kchart.highlight.TalleTraChartMoveEndCallback as MaIntChartMoveEndCallback
import kotlin.jvm.JvmOverloads

class TalleTraKLineChart @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        // The layout is attached to this view, and the chart and text views used below come from
        // it, so inflating must happen before they are touched.
        LayoutInflater.from(context).inflate(R.layout.common_day_k_chart, this, true)
        // Both charts start at the same doubled horizontal scale, so they show half the x range
        // and stay aligned.
        cKLineChart.zoom(2f, 1f, 1f, 1f)
        cVolumeChart.zoom(2f, 1f, 1f, 1f)
    }

    /**
     * 是否唯股票
     */
    private var talleTra = false
    /**
     * Cached chart data, built at most once per bindData. Null means the next display call
     * rebuilds it from the current window.
     */
    private var candleData: CandleData? = null
    private var barData: BarData? = null
    /**
     * Index in kLineData of the first bar in the window: chart x = i shows kLineData[i +
     * startPosition].
     */
    private var startPosition = 0
    /**
     * Number of bars in the window. It grows by one each time onReceiveTodayData appends a new
     * day.
     */
    private var visibleCount: Int = 0
    private var gestureListener: MultiChartGestureListener? = null
    /**
     * Set by displayKChart. onReceiveTodayData ignores ticks until it is true.
     */
    private var kChartDisplayed = false
    /**
     * Window length, reset to 120 by bindData and raised by one for each appended day.
     */
    private var displayCount = 120

    /**
     * 實際上會顯示這些數據
     */
    val kLineData = mutableListOf<BaseKLineData>()

    /**
     * 短期均線資料
     */
    private val shortMaDataSets = mutableListOf<LineDataSet>()
    /**
     * Each pair is a period in bars and a line colour. updateMaData looks up the period by the
     * data set's position in this list.
     */
    private val shortMaConfigs = listOf(
        Pair(5, ColorCollection.SHORT_MA_5),
        Pair(10, ColorCollection.SHORT_MA_10),
        Pair(20, ColorCollection.SHORT_MA_20)
    )

    /**
     * 長期均線資料
     */
    private val longMaDataSets = mutableListOf<LineDataSet>()
    /**
     * With few bars the longer periods get no line. For example, with 200 bars the window starts
     * at 80, and for MA240 the last x gives 199 - 240 + 1 = -39, so every point is skipped.
     */
    private val longMaConfigs = listOf(
        Pair(60, ColorCollection.LONG_MA_60),
        Pair(120, ColorCollection.LONG_MA_120),
        Pair(240, ColorCollection.LONG_MA_240)
    )

    /**
     * Colours each volume bar by its close against the previous bar's close. Index 0 has no
     * previous close and is coloured grey, so the list always has visibleCount entries.
     */
    private fun getBarColorData(): MutableList<Int> {
        val colors = mutableListOf<Int>()
        for (i in 0 until visibleCount) {
            val index = i + startPosition
            if (index == 0) {
                colors.add(Color.GRAY)
                continue
            }

            // For example, closes of 10.0 then 10.5 give a difference of 0.5 and a red bar. A
            // lower close gives green.
            val colorDiff = kLineData[index].closePrice - kLineData[index - 1].closePrice

            colors.add(
                when {
                    colorDiff > 0 -> Color.RED
                    colorDiff < 0 -> Color.GREEN
                    else -> Color.GRAY
                }
            )
        }

        return colors
    }

    /**
     * The right axis of the volume chart gets about six labels, starts at zero and shows whole
     * numbers.
     */
    private fun setValueFormatterByDayK(volumeChart: CombinedChart) {
        volumeChart.axisRight.apply {
            setLabelCount(6)
            axisMinimum = 0f
            valueFormatter = AxisIntFormatter
        }
    }

    /**
     * Y軸的值格式化
     */
    object AxisIntFormatter : IAxisValueFormatter {

        /**
         * "%.0f" rounds to the nearest whole number, so 1234.6 shows as "1235".
         */
        override fun getFormattedValue(value: Float, axis: AxisBase): String {
            return String.format("%.0f", value)
        }
    }

    /**
     * Resets everything for a new list; an empty list is ignored and leaves the previous state in
     * place. The display methods must be called afterwards to draw anything.
     */
    fun bindData(list: List<BaseKLineData>, isTalleTra: Boolean) {
        if (list.isEmpty()) return
        talleTra = isTalleTra
        cKLineChart?.clear()
        shortMaDataSets.clear()
        longMaDataSets.clear()
        gestureListener = null
        kChartDisplayed = false
        barData = null
        candleData = null
        kLineData.clear()
        kLineData.addAll(list)
        displayCount = 120
        commonKChartHighLightView.bindingKLineData(kLineData, cKLineChart, displayCount)

        // For example, 300 bars give startPosition 180 and visibleCount 120. 50 bars give -70,
        // which is clamped to 0, and visibleCount 50.
        startPosition = kLineData.size - displayCount

        if (startPosition < 0) startPosition = 0
        visibleCount = if (kLineData.size < displayCount) kLineData.size else displayCount
    }

    /**
     * 綁定ViewPager
     */
    fun bindViewPager(viewPager: ControlScrollViewPager?) {
        // A null pager is ignored, and the overlay keeps whatever pager it had.
        commonKChartHighLightView.apply {
            if (viewPager != null) {
                setControllerScrollViewPager(viewPager)
            }
        }
    }

    /**
     * 添加更多的線
     */
    private fun addMaLines(
        lineDataSetList: MutableList<LineDataSet>, maType: List<Pair<Int, Int>>
    ) {
        // Needs displayKChart to have run, since the sets are added to the price chart's existing
        // line data.
        if (kLineData.isEmpty()) return
        // Data sets are computed only once per bind. Later calls, such as show after hide,
        // re-attach the cached sets without recomputing them.
        if (lineDataSetList.isEmpty()) {
            maType.forEach { pairList ->
                val maCount = pairList.first
                val maColor = pairList.second

                val dataValues = mutableListOf<Entry>()
                for (i in 0 until visibleCount) {
                    // Each point averages maCount closes ending at the bar for x = i. With MA5 and
                    // startPosition 0, x = 0 to 3 are skipped, and x = 4 averages bars 0 to 4, so
                    // the line starts at x = maCount - 1.
                    val beginDataIndex = (i + startPosition) - maCount + 1
                    if (beginDataIndex < 0) continue
                    val endDataIndex = beginDataIndex + maCount
                    var totalPrice = 0.0
                    for (index in beginDataIndex until endDataIndex) {
                        totalPrice += kLineData[index].closePrice
                    }

                    dataValues.add(Entry(i.toFloat(), (totalPrice / maCount).toFloat()))
                }
                // A period gets no data set only when the list has fewer bars than the period. So
                // skipped periods are always the longest ones, at the end of the config list.
                if (dataValues.isEmpty()) return@forEach

                val lineDataSet = LineDataSet(dataValues, "maDataSet")

                val priceLine = lineDataSet.apply {
                    setDrawCircles(false)
                    setDrawCircleHole(false)
                    setDrawValues(false)
                    axisDependency = YAxis.AxisDependency.LEFT
                    color = maColor
                    lineWidth = 0.7f
                    // com.github.mikephil.charting.data.LineDataSet 的 this.isHighlightEnabled -> false
                    isHighlightEnabled = false
                }

                lineDataSetList.add(priceLine)
            }

            lineDataSetList.forEach {
                cKLineChart.data.lineData.addDataSet(it)
            }
        } else {
            lineDataSetList.forEach {
                cKLineChart.data.lineData.addDataSet(it)
            }
        }
        // The chart has to be notified to recompute its ranges after data sets are added, and
        // invalidated to redraw.
        cKLineChart.notifyDataSetChanged()
        cKLineChart.invalidate()
    }

    /**
     * Clears both charts, the bar list and the average sets. kChartDisplayed goes back to false,
     * so ticks are ignored until displayKChart runs again.
     */
    fun cancelAllChart() {
        cKLineChart.clear()
        cVolumeChart.clear()
        kLineData.clear()
        shortMaDataSets.clear()
        longMaDataSets.clear()
        cKLineChart.notifyDataSetChanged()
        cKLineChart.invalidate()
        cVolumeChart.notifyDataSetChanged()
        cVolumeChart.invalidate()
        kChartDisplayed = false
    }

    /**
     * 設定十字線視圖是否顯示
     */
    fun changeHighLightViewDisplay(isDisplay: Boolean) {
        commonKChartHighLightView.changeDisplay(isDisplay)
    }

    // YYYYMMDD
    private fun formatDate(millionSecond: Long): String {
        val date = Date(millionSecond)
        val calendar = Calendar.getInstance()
        calendar.time = date

        val year = calendar.get(Calendar.YEAR)
        val month = String.format("%02d", calendar.get(Calendar.MONTH) + 1) // 月份從0開始，需要+1
        val dayOfMonth = String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH))

        return "$year$month$dayOfMonth"
    }

    fun displayKChart() {
        if (kLineData.isEmpty()) return

        // Candle entries take x = 0 to visibleCount - 1, with high, low, open and close taken from
        // the window's bars.
        if (candleData == null) {
            val priceValues = mutableListOf<CandleEntry>()
            for (i in 0 until visibleCount) {
                val kData = kLineData[i + startPosition]
                priceValues.add(
                    CandleEntry(
                        i.toFloat(),
                        kData.ceilingPrice.toFloat(),
                        kData.lowestPrice.toFloat(),
                        kData.openPrice.toFloat(),
                        kData.closePrice.toFloat()
                    )
                )
            }

            val candleDataSet = CandleDataSet(priceValues, "CandleChart").apply {
                axisDependency = YAxis.AxisDependency.LEFT

                isShadowColorSameAsCandle = true
                shadowColor = Color.parseColor("#fefefe")
                shadowWidth = 0.7f
                increasingColor = Color.RED
                increasingPaintStyle = Paint.Style.FILL
                neutralColor = Color.parseColor("#4f4f4f")
                decreasingColor = Color.parseColor("#7af254")
                decreasingPaintStyle = Paint.Style.FILL
                setDrawValues(false)
            }

            candleData = CandleData(candleDataSet)
        }

        cKLineChart.let {
            // Each call builds a fresh CombinedData with the cached candles and an empty LineData.
            // Any average lines attached before are dropped and must be added again through
            // displayShortMa or displayLongMa.
            val combineKLineData = CombinedData()
            combineKLineData.setData(candleData)

            val lineData = LineData()
            combineKLineData.setData(lineData)

            // Together with the -0.5 minimum set in setupChart, this leaves half a bar of margin
            // on each side. For example, 120 bars span x from -0.5 to 120.
            it.xAxis.axisMaximum = visibleCount.toFloat()
            cVolumeChart.xAxis.axisMaximum = visibleCount.toFloat()

            // A new listener is created on each call. The price chart is its source and the volume
            // chart follows its gestures, so the two scroll together.
            gestureListener = MultiChartGestureListener().apply {
                this@TalleTraKLineChart.cKLineChart.onChartGestureListener = this
                setSrcChart(this@TalleTraKLineChart.cKLineChart)
            }

            gestureListener?.apply {
                addDstCharts(cVolumeChart)
                updateHighLightView = MaIntChartMoveEndCallback(this@TalleTraKLineChart)
            }
            // 移動到最右側
            it.moveViewToX(it.xAxis.axisMaximum)
            // The volume chart is moved to the same x as the price chart so the two windows stay
            // in step.
            cVolumeChart.moveViewToX(cKLineChart.xAxis.axisMaximum)
            it.notifyDataSetChanged()
            it.invalidate()

            // setupChart replaces the chart's data and styling. Auto-scaling makes the y range
            // follow the bars currently visible while scrolling.
            it.setupChart(combineKLineData)
            it.isAutoScaleMinMaxEnabled = true

            kChartDisplayed = true
        }
    }

    /**
     * Like displayShortMa, this only works after displayKChart.
     */
    fun displayLongMa() {
        addMaLines(longMaDataSets, longMaConfigs)
    }

    /**
     * 5/10/20/日
     */
    fun displayShortMa() {
        addMaLines(shortMaDataSets, shortMaConfigs)
    }

    fun displayVolumeChart() {
        // Bars are built once per bind. Their colours come from getBarColorData, so colour i
        // matches bar i.
        if (this@TalleTraKLineChart.barData == null) {
            val volumeValues = ArrayList<BarEntry>()

            for (i in 0 until visibleCount) {
                val kData = this@TalleTraKLineChart.kLineData[i + startPosition]
                volumeValues.add(BarEntry(i.toFloat(), kData.volume.toFloat()))
            }

            // Empty only when visibleCount is zero, and then nothing is drawn.
            if (volumeValues.isEmpty()) return
            val barColors = this@TalleTraKLineChart.getBarColorData()
            val volumeDataSet = BarDataSet(volumeValues, "量圖").apply {
                if (barColors.isNotEmpty()) this.colors = barColors
                this.setDrawValues(false)
            }
            this@TalleTraKLineChart.barData = BarData(volumeDataSet)
        }

        this@TalleTraKLineChart.let {
            val combineVolumeData = CombinedData()
            combineVolumeData.setData(this@TalleTraKLineChart.barData)

            it.cVolumeChart.let { curChart ->
                curChart.setupChart(combineVolumeData)
                setValueFormatterByDayK(curChart)
                // The left axis minimum is also set to zero, so bars rise from the baseline.
                curChart.axisLeft.axisMinimum = 0f
                curChart.notifyDataSetChanged()
                curChart.invalidate()
            }
        }
    }

    /**
     * position is a chart x within the window, not an index in kLineData. The fallback gives one
     * "-" per configured period.
     */
    fun getLongMaLabels(position: Int): List<String> {
        if (kLineData.isEmpty() || kLineData.size < position || longMaDataSets.isEmpty()) {
            val labels = mutableListOf<String>()
            longMaConfigs.forEach { _ ->
                labels.add("-")
            }
            return labels
        }
        return getMaLabels(longMaDataSets, position, longMaConfigs.size)
    }

    /**
     * @param position 位置index
     */
    private fun getMaLabels(
        lineDataSetList: List<LineDataSet>, position: Int, maTypeSize: Int
    ): List<String> {
        val labels = mutableListOf<String>()
        lineDataSetList.forEach {
            // A set can start past x = 0 when early bars lack history, so position - xMin turns an
            // x into an entry index. For example, MA20 with startPosition 0 has xMin 19, so
            // position 25 reads entry 6, and position 10 gives -9 and "-".
            val index = (position - it.xMin).toInt()
            if (it.xMax - it.xMin < index || index < 0) {
                labels.add("-")
            } else {
                labels.add(String.format("%.2f", it.getEntryForIndex(index).y))
            }
        }

        // Padding at the end fills in for the trailing periods that addMaLines skipped, so the
        // labels stay aligned with the configs.
        val diff = maTypeSize - lineDataSetList.size
        if (diff > 0) {
            repeat(diff) {
                labels.add("-")
            }
        }

        return labels
    }

    fun getShortMaLabels(position: Int): List<String> {
        if (kLineData.isEmpty() || kLineData.size < position || shortMaDataSets.isEmpty()) {
            val labels = mutableListOf<String>()
            shortMaConfigs.forEach { _ ->
                labels.add("-")
            }
            return labels
        }
        return getMaLabels(shortMaDataSets, position, shortMaConfigs.size)
    }

    fun getLastKLineData(): BaseKLineData? {
        return kLineData.lastOrNull()
    }

    /**
     * Builds the data sets if needed, detaches them from the chart, and reads the last x of the
     * window. Needs displayKChart to have run first.
     */
    fun getLastLongMa(): MaDataAndStyle {
        addMaLines(longMaDataSets, longMaConfigs)
        removeMaLines(longMaDataSets)
        return MaDataAndStyle(getLongMaLabels(visibleCount - 1), longMaConfigs)
    }

    /**
     * visibleCount - 1 is the last x in the window. The lines are removed from the chart again, so
     * only their values are returned.
     */
    fun getLastShortMa(): MaDataAndStyle {
        addMaLines(shortMaDataSets, shortMaConfigs)
        removeMaLines(shortMaDataSets)
        return MaDataAndStyle(getShortMaLabels(visibleCount - 1), shortMaConfigs)
    }

    fun getVolumeText(kData: BaseKLineData): String {
        // When talleTra is set, the raw total is shown. Otherwise the total is divided by 100000
        // and a unit character is added.
        return if (talleTra) buildString {
            append("成交量：")
            append(kData.totalVolume)
        }
        else buildString {
            append("成交量：")
            append(kData.totalVolume / 100000)
            append("億")
        }
    }

    fun hideLongMa() {
        removeMaLines(longMaDataSets)
    }

    fun hideShortMa() {
        removeMaLines(shortMaDataSets)
    }

    /**
     * 刪除現有的線
     */
    private fun removeMaLines(lineDataSetList: List<LineDataSet>) {
        // The cached lists are kept, so a later addMaLines re-attaches the same sets. This needs
        // the price chart's data to exist.
        if (lineDataSetList.isEmpty()) return

        val maData = cKLineChart.data.lineData

        lineDataSetList.forEach {
            maData.removeDataSet(it)
        }

        cKLineChart.apply {
            notifyDataSetChanged()
            invalidate()
        }
    }

    /**
     * 初始化點線面的長按回傳
     */
    fun initHighLightViewLongPressed(action: ((Boolean) -> Unit)) {
        // Wraps the lambda in the overlay's listener interface. A later call replaces the earlier
        // listener.
        commonKChartHighLightView.onHighLightViewChange = object :
            CommonKChartHighLightLineView.IOnHighLightViewVisibleChange {
            override fun onVisibleChange(isVisible: Boolean) {
                action.invoke(isVisible)
            }
        }
    }

    /**
     * Both charts go through this method, so they share the same offsets, axis widths and gesture
     * settings.
     */
    private fun CombinedChart.setupChart(combinedData: CombinedData) {
        this.clear()
        this.data = null
        this.data = combinedData

        this.apply {
            minOffset = 0f

            description.isEnabled = false
            legend.isEnabled = false

            // Tap and drag highlighting are turned off, so the built-in highlight does not draw
            // over these charts.
            isHighlightPerDragEnabled = false
            isHighlightPerTapEnabled = false

            isDoubleTapToZoomEnabled = false
            isScaleYEnabled = false

            setExtraOffsets(5f, 5f, 0f, 5f)

            // Zooming in stops at a span of 30 x units.
            setVisibleXRangeMinimum(30f)
            axisLeft?.apply {
                resetAxisMaximum()
                resetAxisMinimum()
                setDrawAxisLine(false)
                setDrawGridLines(false)
                setDrawLabels(false)
            }
        }

        val axisRight = this.axisRight?.apply {
            resetAxisMaximum()
            resetAxisMinimum()
            setDrawAxisLine(false)

            position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
            textColor = Color.WHITE
            textSize = 10f
            // With the same fixed width on both charts, their plot areas have equal width and the
            // bars line up vertically.
            maxWidth = 40f
            minWidth = 40f
        }

        val xAxis = this.xAxis
        xAxis.apply {
            // Starts at -0.5 so the candle at x = 0 is drawn in full.
            this.axisMinimum = -0.5f
            this.axisMaximum

            this.setDrawGridLines(false)
            this.setDrawLabels(false)
            this.setDrawAxisLine(false)
        }
    }

    /**
     * 設定更新ma線的資料
     */
    private fun updateMaData(
        isInit: Boolean, lineDataList: List<LineDataSet>, maConfig: List<Pair<Int, Int>>
    ) {
        // Averages the last period's closes of the whole list. For example, MA5 on 130 bars sums
        // bars 125 to 129. When isInit is false, a point is appended at the last x; when true, the
        // last point's y is overwritten.
        if (lineDataList.isEmpty()) return

        val xAxisPosition = visibleCount - 1
        lineDataList.foldIndexed(0) { index, _, lineDataSet ->
            val emaScope = maConfig[index].first
            val beginDataIndex = kLineData.size - emaScope
            // If the list has fewer bars than the period, that line is left unchanged.
            if (beginDataIndex >= 0) {
                var totalPrice = 0.0
                for (i in beginDataIndex until kLineData.size) {
                    totalPrice += kLineData[i].closePrice
                }

                val maData = totalPrice / emaScope
                if (!isInit) {
                    lineDataSet.addEntry(
                        Entry(xAxisPosition.toFloat(), maData.toFloat())
                    )
                } else {
                    lineDataSet.getEntryForIndex(lineDataSet.entryCount - 1).y = maData.toFloat()
                }
            }

            // The fold's accumulator serves only as the index into maConfig.
            return@foldIndexed index + 1
        }
    }

    fun onReceiveTodayData(pollingTickInfo: PollingTickInfo?) {
        pollingTickInfo?.apply {
            // A null or empty chartData, or a chart not yet displayed, returns from the whole
            // method, so the overlay is not refreshed either.
            val tempChartData = this.chartData ?: return
            if (tempChartData.isEmpty() || !kChartDisplayed) return

            // Tick times are in seconds, so they are multiplied by 1000 for milliseconds. A
            // missing time becomes 0.
            val todayTimeDate =
                formatDate((tempChartData.last().time?.toLong() ?: 0) * 1000)

            // If there is no last bar or no date, 0 is used, so any tick counts as newer.
            val lastKLineDate = kLineData.lastOrNull()?.date?.toInt() ?: 0

            // A later date appends a new bar and an equal date rewrites the last bar. An earlier
            // date changes nothing but the overlay refresh at the end.
            when {
                //前一天最後收盤數據
                lastKLineDate < todayTimeDate.toInt() -> {
                    Logger.log("TEST_ADD", "add $this")
                    val innerChartData = this.chartData

                    if (!innerChartData.isNullOrEmpty()) {
                        val fixTime = innerChartData.last().time?.toLong() ?: 0
                        val toTimeDate = formatDate(fixTime * 1000)
                        if ((kLineData.lastOrNull()?.date?.toInt() ?: 0) < toTimeDate.toInt()) {

                            // The new bar goes at x = visibleCount, right after the last bar in
                            // the window, with the tick's high, low, open and sale price.
                            val xIndex = visibleCount.toFloat()
                            val entry = CandleEntry(
                                xIndex,
                                this.highPrice?.toFloat() ?: 0f,
                                this.lowPrice?.toFloat() ?: 0f,
                                this.openPrice?.toFloat() ?: 0f,
                                this.salePrice?.toFloat() ?: 0f
                            )
                            this@TalleTraKLineChart.candleData?.getDataSetByIndex(0)?.addEntry(entry)

                            val barEntry = BarEntry(xIndex, (totalVolume ?: 0L).toFloat())
                            cVolumeChart.data.barData.getDataSetByIndex(0).addEntry(barEntry)
                            // Compared with the previous close before the new bar is added to
                            // kLineData, so lastOrNull is still the prior day, the same rule
                            // getBarColorData uses.
                            val colorDiff = (this.salePrice ?: 0.0) - (kLineData.lastOrNull()?.closePrice ?: 0.0)
                            (cVolumeChart.data.barData.getDataSetByIndex(0) as? BarDataSet)?.addColor(
                                when {
                                    colorDiff > 0 -> Color.RED
                                    colorDiff < 0 -> Color.GREEN
                                    else -> Color.GRAY
                                }
                            )

                            // The list entry takes its date and volume from the last chart point,
                            // and its prices and total volume from the tick.
                            val addKData = innerChartData.last().let { tempCommonKDataVo ->
                                CommonKLineData(
                                    date = formatDate((tempCommonKDataVo.time?.toLong() ?: 0) * 1000),
                                    openPrice = this.openPrice ?: 0.0,
                                    ceilingPrice = this.highPrice ?: 0.0,
                                    lowestPrice = this.lowPrice ?: 0.0,
                                    closePrice = this.salePrice ?: 0.0,
                                    volume = tempCommonKDataVo.volume?.toInt() ?: 0,
                                    priceChange = (this.salePrice ?: 0.0) - (this.openPrice ?: 0.0),
                                    quoteChange = this.quoteChange ?: 0.0,
                                    totalVolume = this.totalVolume ?: 0
                                )
                            }
                            kLineData.add(addKData)

                            // displayCount and visibleCount both grow by one while startPosition
                            // stays the same, so the window widens instead of sliding.
                            displayCount++

                            commonKChartHighLightView.bindingKLineData(kLineData, cKLineChart, displayCount)

                            visibleCount++
                            cKLineChart.xAxis.apply {
                                // Raising both axis maxima by one keeps the half-bar right margin
                                // for the added bar.
                                this.axisMaximum = this.axisMaximum + 1
                            }
                            cVolumeChart.xAxis.apply {
                                this.axisMaximum = this.axisMaximum + 1
                            }

                            // false appends the new day's average at the new last x.
                            updateMaData(false, shortMaDataSets, shortMaConfigs)
                            updateMaData(false, longMaDataSets, longMaConfigs)
                            // 新增時不移動視圖位置
                            cKLineChart.apply {
                                notifyDataSetChanged()
                                invalidate()
                            }
                            cVolumeChart.apply {
                                this.notifyDataSetChanged()
                                this.invalidate()
                            }

                        }
                    }
                }

                //數據更新
                lastKLineDate == todayTimeDate.toInt() -> {
                    val innerChartData = this.chartData
                    if (!innerChartData.isNullOrEmpty()) {
                        val fixTime = innerChartData.last().time?.toLong() ?: 0
                        val toTimeDate = formatDate(fixTime * 1000)
                        // The candle's open is left as it is; high, low and close come from the
                        // tick.
                        if ((kLineData.lastOrNull()?.date?.toInt() ?: 0) <= toTimeDate.toInt()) {

                            val candleDataSet = cKLineChart.data.candleData.getDataSetByIndex(0)
                            val candleEntry = candleDataSet.getEntryForIndex(candleDataSet.entryCount - 1)
                            candleEntry.high = this.highPrice?.toFloat() ?: 0f
                            candleEntry.low = this.lowPrice?.toFloat() ?: 0f
                            candleEntry.close = this.salePrice?.toFloat() ?: 0f

                            // The last volume bar gets the tick's total volume. Its colour stays
                            // as it was.
                            val barDataSet = cVolumeChart.data.barData.getDataSetByIndex(0)
                            val barEntry = barDataSet.getEntryForIndex(barDataSet.entryCount - 1)
                            barEntry.y = (totalVolume ?: 0L).toFloat()

                            kLineData.lastOrNull()?.let { lastKData ->
                                with(lastKData as CommonKLineData) {
                                    val dateTime = this@TalleTraKLineChart.formatDate(
                                        innerChartData.last().time?.toLong()?.times(1000) ?: 0
                                    )
                                    val volume = innerChartData.last().volume ?: 0
                                    val insertData = this.copy(
                                        date = dateTime,
                                        volume = volume.toInt(),
                                        openPrice = this@apply.openPrice ?: 0.0,
                                        closePrice = this@apply.salePrice ?: 0.0,
                                        ceilingPrice = this@apply.highPrice ?: 0.0,
                                        lowestPrice = this@apply.lowPrice ?: 0.0,
                                        priceChange = (this@apply.salePrice
                                            ?: 0.0) - (this@apply.openPrice ?: 0.0),
                                        quoteChange = this@apply.quoteChange ?: 0.0,
                                        totalVolume = this@apply.totalVolume ?: 0
                                    )

                                    kLineData[kLineData.size - 1] = insertData
                                    commonKChartHighLightView.bindingKLineData(kLineData, cKLineChart, displayCount)

                                    // true overwrites the last average point instead of adding
                                    // one.
                                    updateMaData(true, shortMaDataSets, shortMaConfigs)
                                    updateMaData(true, longMaDataSets, longMaConfigs)

                                    cVolumeChart.apply {
                                        this.notifyDataSetChanged()
                                        this.invalidate()
                                    }
                                    cKLineChart.apply {
                                        this.notifyDataSetChanged()
                                        this.invalidate()
                                    }
                                }
                            }
                        }
                    }

                }
            }

            // Runs after every tick that passes the checks at the top, whichever date case
            // applied.
            commonKChartHighLightView.updateTodayData()
        }
    }

    /**
     * 設置最後的成交量數據
     */
    fun setLastVolumeTextView(kData: BaseKLineData) {
        // Uses the same format as the highlight callback below.
        volumeTextView.text = getVolumeText(kData)
    }

    /**
     * 設置點線面點擊點的位置數據
     */
    fun setOnHighLightPositionChangeAction(action: ((BaseKLineData, MaDataAndStyle, MaDataAndStyle) -> Unit)) {
        // newIndex is a chart x. The bar is read at startPosition + newIndex, and an index past
        // the end is ignored. Average labels use newIndex directly, because their entries use
        // window x.
        commonKChartHighLightView.onHighLightLineViewPositionChangeListener = { newIndex ->
            if (startPosition + newIndex < kLineData.size) {

                action.invoke(kLineData[startPosition + newIndex],
                    MaDataAndStyle(getShortMaLabels(newIndex), shortMaConfigs),
                    MaDataAndStyle(getLongMaLabels(newIndex), longMaConfigs))

                volumeTextView.text = getVolumeText(kLineData[startPosition + newIndex])
            }
        }
    }

    companion object
}
