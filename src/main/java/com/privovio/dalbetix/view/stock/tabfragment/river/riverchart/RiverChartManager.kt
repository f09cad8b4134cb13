/*
 * Sets up an MPAndroidChart LineChart as a valuation "river" chart. It draws four stacked filled
 * bands between five valuation series, plus a closed-price line, optional moving-average lines,
 * sparse month or year labels on the x axis, and three side labels placed by vertical bias. The
 * constructor's init block configures the chart once. setDataToChart must run next, because it
 * builds the LineData that showMa and hideMa add to and remove from. Dragging highlights an entry,
 * updates a date TextView and reports the entry's list index. The end of any gesture clears the
 * highlight and fires the cancel callback.
 */
package com.privovio.dalbetix.view.stock.tabfragment.river.riverchart

import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.privovio.dalbetix.model.stockdata.TalleTraRiverDataForChart
import com.privovio.dalbetix.utils.ColorCollection
import com.privovio.dalbetix.utils.DateTimeDisplayMethod
import com.privovio.dalbetix.view.stock.tabfragment.river.RiverYearDataEnum
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import kotlin.math.roundToInt

/**
 * Entry x values everywhere in this class are positions in riverDataList, so a highlighted or
 * labelled x can be turned back into a row of that list.
 */
class RiverChartManager(
    private val riverChart: LineChart,
    private val textViewHighLightDate: TextView,
    private val textViewTopLabel: TextView,
    private val textViewBottomLabel: TextView,
    private val textViewClosedPriceLabel: TextView,
    private val riverDataList: List<TalleTraRiverDataForChart>,
    private val riverChartMarkerView: RiverChartMarkerView,
    private val riverYearDataEnum: RiverYearDataEnum
) {
    companion object {
        /**
         * One grey is shared by every band and line for the vertical highlight line, so the
         * highlight looks the same whichever series is hit.
         */
        private val highlightColor = Color.parseColor("#969696")
    }

    /**
     * Receives the rounded x of the highlighted entry, which is the same index used to look up its
     * date in riverDataList.
     */
    var onHighLightLinePositionChangeListener: ((Int) -> Unit)? = null

    /**
     * Fires at the end of every chart gesture, after the highlight has been cleared and the date
     * label hidden.
     */
    var onHighLightLineCancelListener: (() -> Unit)? = null

    init {
        // The marker view is given the chart reference before the chart is set up, so it can draw
        // against this chart.
        riverChartMarkerView.chartView = riverChart

        riverChart.clear()
        riverChart.description.isEnabled = false
        riverChart.legend.isEnabled = false

        riverChart.setDrawGridBackground(false)
        riverChart.minOffset = 0f
        riverChart.setScaleYEnabled(false)
        riverChart.setScaleXEnabled(true)
        // Highlighting follows the finger while dragging, but a plain tap highlights nothing, and
        // double-tap zoom is off.
        riverChart.isHighlightPerDragEnabled = true
        riverChart.isHighlightPerTapEnabled = false
        riverChart.isDoubleTapToZoomEnabled = false
        // The y range is recalculated for the entries in view as the user scrolls or zooms on x,
        // since y scaling itself is disabled.
        riverChart.isAutoScaleMinMaxEnabled = true
        riverChart.onChartGestureListener = ChartGestureListener()

        riverChart.setDrawMarkers(true)
        riverChart.marker = riverChartMarkerView
        riverChart.setOnChartValueSelectedListener(ValueSelectedListener())

        // The user cannot zoom in below 50 x units, which is 50 rows; the same minimum is applied
        // again after data is assigned in setDataToChart.
        riverChart.setVisibleXRangeMinimum(50f)

        val xAxis = riverChart.xAxis
        xAxis.setDrawGridLines(false)
        xAxis.setDrawAxisLine(true)

        val leftAxis = riverChart.axisLeft
        leftAxis.setDrawAxisLine(false)
        leftAxis.setDrawGridLines(false)
        leftAxis.setDrawLabels(false)
        val rightAxis = riverChart.axisRight
        rightAxis.setDrawAxisLine(false)
        // Only the right axis shows y labels, drawn outside the plot in white; the left axis keeps
        // its range but draws nothing.
        rightAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        rightAxis.textColor = Color.WHITE
        rightAxis.textSize = 11f

    }

    inner class ChartGestureListener : OnChartGestureListener {
        override fun onChartGestureStart(
            me: MotionEvent?,
            lastPerformedGesture: ChartTouchListener.ChartGesture?
        ) {
        }

        override fun onChartGestureEnd(
            me: MotionEvent?,
            lastPerformedGesture: ChartTouchListener.ChartGesture?
        ) {
            // Passing true also notifies ValueSelectedListener, whose onNothingSelected is empty,
            // so only the steps below take effect.
            riverChart.highlightValue(null, true)
            textViewHighLightDate.visibility = View.GONE
            onHighLightLineCancelListener?.invoke()
        }

        override fun onChartLongPressed(me: MotionEvent) {

        }

        override fun onChartDoubleTapped(me: MotionEvent?) {
        }

        override fun onChartSingleTapped(me: MotionEvent?) {

        }

        override fun onChartFling(
            me1: MotionEvent?,
            me2: MotionEvent?,
            velocityX: Float,
            velocityY: Float
        ) {
        }

        override fun onChartScale(me: MotionEvent?, scaleX: Float, scaleY: Float) {

        }

        override fun onChartTranslate(me: MotionEvent?, dX: Float, dY: Float) {

        }
    }

    inner class ValueSelectedListener : OnChartValueSelectedListener {
        /**
         * Nothing happens when the entry is null; otherwise the date label is made visible before
         * any other check.
         */
        override fun onValueSelected(e: Entry?, h: Highlight?) {
            e?.let {entry ->
                textViewHighLightDate.visibility = View.VISIBLE
                // The entry's x and the last visible x are both rounded before comparing. For
                // example, entry 120.4 and a visible edge of 119.6 both give 120, so the label is
                // still moved. Only an entry past the edge returns early, leaving the label's
                // position and text unchanged.
                if (entry.x.roundToInt() > riverChart.highestVisibleX.roundToInt()) {
                    h?.let {
                        it.dataIndex = riverChart.highestVisibleX.toInt()
                    }
                    return
                }
                val point = riverChart.getPosition(entry, YAxis.AxisDependency.RIGHT)
                // This centres the date label on the entry's pixel x and clamps only the left
                // edge. For example, point.x 30 with a label width of 100 gives -20, which becomes
                // 0.
                val x = point.x - textViewHighLightDate.width / 2
                val ab = if (x < 0) 0f else x
                textViewHighLightDate.x = ab
                h?.let {
                    // The rounded highlight x indexes riverDataList directly. It converts a
                    // yyyyMMdd date to yyyy/MM/dd and then passes the same index to the position
                    // listener.
                    val xVal = it.x.roundToInt()
                    val createDateTitle =
                        DateTimeDisplayMethod.formatDate(riverDataList[xVal].date, "yyyyMMdd", "yyyy/MM/dd")
                    textViewHighLightDate.text = createDateTitle
                    onHighLightLinePositionChangeListener?.invoke(xVal)
                }

            }
        }

        override fun onNothingSelected() {
        }
    }

    /**
     * A null value adds no entry, so a series can have gaps, but every entry it does get keeps its
     * row index as x, keeping all series aligned by row.
     */
    fun addEntry(index: Float, data: Float?, list: ArrayList<Entry>) {
        data?.let {
            list.add(Entry(index, data))
        }
    }

    /**
     * Returns null for an empty list. LineData.addDataSet ignores null, so a series with no values
     * is left out and the chart ends up with fewer than six data sets.
     */
    private fun createLineDataSet(
        entryList: ArrayList<Entry>,
        name: String,
        color: Int
    ): LineDataSet? {
        if (entryList.isEmpty()) {
            return null
        }
        val dataSet = LineDataSet(entryList, name)
        dataSet.setDrawCircles(false)
        dataSet.setDrawValues(false)

        dataSet.color = color
        dataSet.lineWidth = 2f

        dataSet.setDrawHorizontalHighlightIndicator(false)
        dataSet.highLightColor = highlightColor
        dataSet.highlightLineWidth = 1f
        return dataSet
    }

    /**
     * Builds one band. The zero line width leaves only the fill visible, drawn in the series
     * colour with alpha 204 out of 255.
     */
    private fun createFilledDataSet(
        entryList: ArrayList<Entry>,
        name: String,
        color: Int
    ): LineDataSet? {
        if (entryList.isEmpty()) {
            return null
        }
        val dataSet = LineDataSet(entryList, name)
        dataSet.setDrawCircles(false)
        dataSet.setDrawValues(false)

        dataSet.color = color
        dataSet.lineWidth = 0f

        dataSet.setDrawFilled(true)
        dataSet.fillColor = color
        dataSet.fillAlpha = 204

        dataSet.setDrawHorizontalHighlightIndicator(false)
        dataSet.highLightColor = highlightColor
        dataSet.highlightLineWidth = 1f
        return dataSet

    }

    /**
     * The band's fill is bounded by the series below it through RiverFillFormatter. If either
     * series is null, the band gets no boundary formatter.
     */
    private fun setFillBoundary(lineDataSet: LineDataSet?, boundaryDataSet: LineDataSet?) {
        if (boundaryDataSet == null || lineDataSet == null) {
            return
        }
        lineDataSet.fillFormatter =
            com.privovio.dalbetix.view.stock.tabfragment.river.riverchart.RiverFillFormatter(
                boundaryDataSet
            )
    }


    /**
     * Builds six series from riverDataList. Each filled band is bounded below by the next lower
     * series: safe by underEstimate, reasonable by safe, watch by reasonable and overEstimate by
     * watch. Then it adds the x labels and places the three side labels at the latest values.
     */
    fun setDataToChart() {

        val underEstimatePriceList = ArrayList<Entry>()
        val safePriceList = ArrayList<Entry>()
        val reasonablePriceList = ArrayList<Entry>()
        val watchPriceList = ArrayList<Entry>()
        val overEstimatePriceList = ArrayList<Entry>()
        val closedPriceList = ArrayList<Entry>()

        for ((index, data) in riverDataList.withIndex()) {
            val entryX = index.toFloat()
            addEntry(entryX, data.underEstimatePrice, underEstimatePriceList)
            addEntry(entryX, data.safePrice, safePriceList)
            addEntry(entryX, data.reasonablePrice, reasonablePriceList)
            addEntry(entryX, data.watchPrice, watchPriceList)
            addEntry(entryX, data.overEstimatePrice, overEstimatePriceList)
            addEntry(entryX, data.closePrice, closedPriceList)
        }
        val underEstimateDataSet = createLineDataSet(
            underEstimatePriceList, "underEstimate",
            ColorCollection.RIVER_CHART_UNDER_ESTIMATE__PRICE
        )
        val safeDataSet = createFilledDataSet(
            safePriceList, "safe",
            ColorCollection.RIVER_CHART_SAFE_PRICE
        )
        val reasonableDataSet = createFilledDataSet(
            reasonablePriceList, "reasonable",
            ColorCollection.RIVER_CHART_REASONABLE_PRICE
        )
        val watchDataSet = createFilledDataSet(
            watchPriceList, "watch",
            ColorCollection.RIVER_CHART_WATCH_PRICE
        )
        val overEstimateDataSet = createFilledDataSet(
            overEstimatePriceList, "overEstimate",
            ColorCollection.RIVER_CHART_OVER_ESTIMATE_PRICE
        )
        val closedDataSet = createLineDataSet(
            closedPriceList, "closed",
            ColorCollection.RIVER_CHART_CLOSED_PRICE
        )

        setFillBoundary(safeDataSet, underEstimateDataSet)

        setFillBoundary(reasonableDataSet, safeDataSet)

        setFillBoundary(watchDataSet, reasonableDataSet)

        setFillBoundary(overEstimateDataSet, watchDataSet)

        val lineData = LineData()
        lineData.addDataSet(underEstimateDataSet)
        lineData.addDataSet(safeDataSet)
        lineData.addDataSet(reasonableDataSet)
        lineData.addDataSet(watchDataSet)
        lineData.addDataSet(overEstimateDataSet)
        lineData.addDataSet(closedDataSet)

        val animator = riverChart.animator
        val viewPortHandler = riverChart.viewPortHandler
        // The custom renderer is installed before the data is assigned, so the first draw of the
        // new data already uses it.
        riverChart.renderer =
            RiverChartRenderer(riverChart, animator, viewPortHandler)

        riverChart.data = lineData
        riverChart.setVisibleXRangeMinimum(50f)

        if (riverDataList.isNotEmpty()) {
            // Old labels are removed so repeated calls do not stack them; the year branch below
            // also relies on the list starting empty.
            riverChart.xAxis.removeAllLimitLines()
            when (riverYearDataEnum) {
                RiverYearDataEnum.ONE -> {
                    // Walk back from the latest date; after the first month change, label every other month
                    val lastDate = riverDataList.last().date
                    if (lastDate != null) {
                        var afterDateMonth = lastDate.substring(4, 6).toInt()
                        var hasFirstLine = false
                        var skip = 0
                        for (index in riverDataList.size - 1 downTo 0) {
                            val curMonth = riverDataList[index].date?.substring(4, 6)?.toInt() ?: continue
                            if (curMonth != afterDateMonth) {
                                if (!hasFirstLine) {
                                    val dateModel = index + 1f
                                    addLimitLine3(dateModel, afterDateMonth.toString())
                                    skip = curMonth % 2
                                    hasFirstLine = true
                                } else {
                                    if (curMonth % 2 != skip) continue
                                    val text = riverDataList[index + 1].date?.substring(4, 6) ?: continue
                                    addLimitLine3(index + 1f, text)
                                }
                                afterDateMonth = curMonth
                            }
                        }
                    }
                }
                RiverYearDataEnum.THREE -> {
                    // Walks forward and puts a label, with the year as text, on the first row of
                    // each new year. For example, if row 180 is the first in 2022, the label reads
                    // 2022 at x 180.
                    val firstDate = riverDataList.first().date
                    if (firstDate != null) {
                        var afterDateYear = firstDate.substring(0, 4)
                        riverDataList.forEachIndexed { index, dateModel ->
                            val curDateYear = dateModel.date?.substring(0, 4) ?: return@forEachIndexed
                            if (afterDateYear != curDateYear) {
                                afterDateYear = curDateYear
                                addLimitLine3(index.toFloat(), afterDateYear)
                            }
                        }
                    }
                }
                RiverYearDataEnum.FIVE, RiverYearDataEnum.TEN, RiverYearDataEnum.FIFTEEN -> {
                    // Walk back from the latest date, labelling the first year change and then every second year
                    val lastDate = riverDataList.last().date
                    if (lastDate != null) {
                        var afterDateYear = lastDate.substring(0, 4).toInt()
                        for (index in riverDataList.size - 1 downTo 0) {
                            val curYear = riverDataList[index].date?.substring(0, 4)?.toInt() ?: continue
                            val x = afterDateYear - 1 == curYear
                            val xx = x && riverChart.xAxis.limitLines.size == 0
                            if (xx) {
                                addLimitLine3(index + 1f, afterDateYear.toString())
                                afterDateYear = curYear
                                continue
                            }
                            if (afterDateYear - 2 == curYear) {
                                addLimitLine3(index + 1f, (curYear + 1).toString())
                                afterDateYear = curYear
                            }
                        }
                    }
                }
            }
        }

        riverChart.invalidate()

        // Fewer than six data sets means at least one series had no values. The top label is then
        // blanked instead of being placed.
        if ((riverChart.data as LineData).dataSetCount < 6) {
            setLabelWithBias(textViewTopLabel, "", 2f)
        } else {
            val dataSet = (riverChart.data as LineData)
                .getDataSetByLabel("overEstimate", true) as ILineDataSet
            val entry = dataSet
                .getEntryForIndex(dataSet.entryCount - 1)
            val bias = calculateLabelBias(textViewTopLabel, entry.y)
            val text = java.lang.String.format("%.2f 高估", entry.y)
            setLabelWithBias(textViewTopLabel, text, bias)
        }

        if ((riverChart.data as LineData).dataSetCount < 6) {
            setLabelWithBias(textViewBottomLabel, "", 2f)
        } else {
            val dataSet = (riverChart.data as LineData)
                .getDataSetByLabel("underEstimate", true) as ILineDataSet
            val entry = dataSet
                .getEntryForIndex(dataSet.entryCount - 1)
            val bias = calculateLabelBias(textViewBottomLabel, entry.y)
            val text = java.lang.String.format("%.2f 低估", entry.y)
            setLabelWithBias(textViewBottomLabel, text, bias)
        }

        // The closed-price label is blanked when the closed series is missing.
        if ((riverChart.data as LineData).getDataSetByLabel("closed", true) == null) {
            setLabelWithBias(textViewClosedPriceLabel, "", 2f)
        } else {
            val dataSet = (riverChart.data as LineData)
                .getDataSetByLabel("closed", true) as ILineDataSet
            val entry = dataSet
                .getEntryForIndex(dataSet.entryCount - 1)

            val bias = calculateLabelBias(textViewClosedPriceLabel, entry.y)
            val text = java.lang.String.format("%.2f 收盤", entry.y)
            setLabelWithBias(textViewClosedPriceLabel, text, bias)
        }
    }

    /**
     * The line is transparent, so only its grey text shows; it is drawn at the bottom right of the
     * x position.
     */
    private fun addLimitLine3(index: Float, text: String) {
        val xAxis = riverChart.xAxis
        val line: LimitLine?
        line = LimitLine(index, text)
        line.lineColor = Color.TRANSPARENT
        line.labelPosition = LimitLine.LimitLabelPosition.RIGHT_BOTTOM
        line.textColor = Color.GRAY
        xAxis.addLimitLine(line)

    }

    /**
     * Converts a y value into a vertical bias within the chart view's full height, shifted down by
     * half the label's height (integer division). Example: range 0 to 100, y 75, height 400, label
     * height 40 gives 0.25 × 400 + 20 = 120, and 120 / 400 = 0.3. Equal min and max give a
     * non-finite result.
     */
    private fun calculateLabelBias(label: TextView, entryY: Float): Float {
        val yChartMax = riverChart.yChartMax
        val yChartMin = riverChart.yChartMin

        val top = riverChart.top
        val bottom = riverChart.bottom

        val height = (bottom - top).toFloat()
        val offset = label.height / 2
        val scopeY = yChartMax - yChartMin
        val relativeY = 1 - (entryY - yChartMin) / scopeY
        var relativeBottom = relativeY * height + offset
        relativeBottom /= height
        return relativeBottom
    }

    /**
     * The bias is applied only when the label's direct parent is a ConstraintLayout; otherwise
     * only the text changes.
     */
    private fun setLabelWithBias(label: TextView, text: String, bias: Float) {
        label.text = text
        (label.parent as? ConstraintLayout)?.let {
            val constrain = ConstraintSet()
            constrain.clone(it)
            constrain.setVerticalBias(label.id, bias)
            constrain.applyTo(it)
        }
    }

    /**
     * Each label is also the data set label, which hideMa uses to find the line again, with a
     * case-sensitive match.
     */
    enum class MaType(val label: String) {
        MA60("60MA"), MA250("250MA")
    }

    /**
     * Needs setDataToChart to have run so that lineData exists. Rows with no MA value are skipped,
     * but each kept point keeps its row index as x. Calling it twice for one type adds a second
     * copy of the line.
     */
    fun showMa(maType: MaType) {
        val maValueList = mutableListOf<Pair<Int, Float>>()
        riverDataList.forEachIndexed { dataIndex, data ->
            val maValue = when (maType) {
                MaType.MA60 -> data.ma60
                MaType.MA250 -> data.ma250
            }
            maValue?.let { notNullMaValue ->
                maValueList.add(dataIndex to notNullMaValue)
            }
        }
        val entryList = ArrayList<Entry>(maValueList.size)
        maValueList.forEach { (index, value) ->
            entryList.add(Entry(index.toFloat(), value))
        }
        val lineDataSet = LineDataSet(entryList, maType.label)
        lineDataSet.lineWidth = 1.5f

        lineDataSet.setDrawCircles(false)
        lineDataSet.setDrawCircleHole(false)
        lineDataSet.setDrawValues(false)
        val maColor = when (maType) {
            MaType.MA60 -> {
                Color.parseColor("#0D6B0F")
            }
            MaType.MA250 -> {
                Color.WHITE
            }
        }
        lineDataSet.circleColor = maColor
        lineDataSet.color = maColor
        riverChart.lineData.addDataSet(lineDataSet)
        riverChart.invalidate()
        riverChart.notifyDataSetChanged()
    }

    fun hideMa(maType: MaType) {
        // Finds the first data set whose label matches, so after a double showMa, one call removes
        // only one copy. If none matches, nothing is removed.
        val removeLineDataSet = riverChart.lineData
            .getDataSetByLabel(maType.label, false)
        riverChart.lineData.removeDataSet(removeLineDataSet)
        riverChart.invalidate()
        riverChart.notifyDataSetChanged()
    }
}
