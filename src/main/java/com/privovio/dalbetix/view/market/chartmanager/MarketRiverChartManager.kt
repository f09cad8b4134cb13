/*
 * Draws a valuation "river" chart on an MPAndroidChart LineChart from a list of
 * MarketRiverChartData rows. It builds five stacked band data sets and a close-price line, and
 * fills each band down to the band below it. It marks months or years on the x axis with
 * label-only limit lines. Three TextViews beside the chart are moved by ConstraintLayout vertical
 * bias so they sit at the height of the overEstimate, underEstimate and closed values, either at
 * the last point or at the dragged highlight. Dragging shows a date view and calls the position
 * listener, and ending the gesture clears everything and calls the cancel listener. setDataToChart
 * fills the chart, and the label update methods read the data it installs.
 */
package com.privovio.dalbetix.view.market.chartmanager

import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.privovio.dalbetix.model.marketdata.MarketRiverChartData
import com.privovio.dalbetix.utils.ColorCollection
import com.privovio.dalbetix.utils.DateTimeDisplayMethod
import com.privovio.dalbetix.view.stock.tabfragment.river.riverchart.RiverChartMarkerView
import com.privovio.dalbetix.view.stock.tabfragment.river.riverchart.RiverChartRenderer
import com.privovio.dalbetix.view.stock.tabfragment.river.riverchart.RiverFillFormatter
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import kotlin.math.roundToInt

/**
 * Owns the chart and its companion label views. riverDataList is indexed by chart x value, and
 * each row's date is read as "yyyyMMdd" text.
 */
class MarketRiverChartManager(
    private val riverChart: LineChart,
    private val textViewHighLightDate: TextView,
    private val textViewTopLabel: TextView,
    private val textViewBottomLabel: TextView,
    private val textViewClosedPriceLabel: TextView,
    private val riverDataList: List<MarketRiverChartData>,
    private val riverChartMarkerView: RiverChartMarkerView
) {

    companion object {
        /**
         * Gray used for the vertical highlight line of every data set.
         */
        private val highlightColor = Color.parseColor("#969696")
    }

    /**
     * Configures the chart once. The marker view receives the chart reference before it is
     * attached as the marker.
     */
    init {
        riverChartMarkerView.chartView = riverChart
        riverChart.apply {
            clear()
            description.isEnabled = false
            legend.isEnabled = false
            setDrawGridBackground(false)
            minOffset = 0f
            isScaleYEnabled = false
            isScaleXEnabled = true
            isHighlightPerDragEnabled = true
            // Tap highlighting is off, so highlights come only from dragging, and
            // onChartGestureEnd clears them.
            setHighlightPerTapEnabled(false)
            isDoubleTapToZoomEnabled = false
            // With auto scaling, the y range follows the visible entries, so yChartMin and
            // yChartMax, which the label positions depend on, change as the user zooms or pans.
            isAutoScaleMinMaxEnabled = true
            onChartGestureListener = ChartGestureHandler()
            setDrawMarkers(true)
            marker = riverChartMarkerView
            setOnChartValueSelectedListener(ValueSelectionHandler())
            // The zoom limit is a maximum x scale computed from the current x range, which is
            // empty at this point, so setDataToChart repeats the call once data exists.
            setVisibleXRangeMinimum(50f)
            xAxis.apply {
                setDrawGridLines(false)
                setDrawAxisLine(true)
            }
            // The left axis draws nothing; the right axis carries the white value labels, and the
            // highlight-date positioning projects points through the RIGHT axis.
            axisLeft.apply {
                setDrawAxisLine(false)
                setDrawGridLines(false)
                setDrawLabels(false)
            }
            axisRight.apply {
                setDrawAxisLine(false)
                setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
                textColor = Color.WHITE
                textSize = 11f
            }
        }
    }

    /**
     * Receives the riverDataList index of the highlighted point, or the last index when the
     * highlight falls past the list.
     */
    var onHighLightLinePositionChangeListener: ((Int) -> Unit)? = null

    /**
     * Invoked each time a drag or other chart gesture ends and the highlight is cleared.
     */
    var onHighLightLineCancelListener: (() -> Unit)? = null

    /**
     * position is an index into the overEstimate set's entries, not a riverDataList index, and -1
     * means the last entry. All six sets are filled from the same rows and LineData leaves out
     * null sets, so the count is either six or zero.
     */
    fun updateTopLabel(position: Int) {
        riverChart.data.apply {
            if (dataSetCount < 6) {
                setLabelText(textViewTopLabel, "", 2F)
                return
            }
            val dataSet =
                riverChart.data.getDataSetByLabel("overEstimate", true)
            val entryIndex = if (position == -1) dataSet.entryCount - 1 else position
            val entry = dataSet.getEntryForIndex(entryIndex)
            // Vertical bias that lines the label up with the entry's height in the chart
            val enableHeight: Float = (riverChart.bottom - riverChart.top).toFloat()
            // 0 at the top of the y range and 1 at the bottom. For example, yChartMin 100,
            // yChartMax 200 and entry.y 150 give 0.5.
            val linePosition =
                1 - (entry.y - riverChart.yChartMin) / (riverChart.yChartMax - riverChart.yChartMin)
            // Continuing the example with a 400 px chart and a 40 px label: (400 * 0.5 + 20) / 400
            // = 0.55. height / 2 is integer division, so a 41 px label also adds 20.
            val textPosition =
                (enableHeight * linePosition + textViewTopLabel.height / 2) / enableHeight
            // String.format uses the default locale, so the decimal separator follows the device
            // setting.
            val label = String.format("%.2f 高估", entry.y)

            setLabelText(textViewTopLabel, label, textPosition)
        }
    }

    /**
     * Same computation as updateTopLabel, but for the underEstimate set, the lowest band.
     */
    fun updateBottomLabel(position: Int) {
        riverChart.data.apply {
            if (dataSetCount < 6) {
                setLabelText(textViewBottomLabel, "", 2F)
                return
            }
            val dataSet =
                riverChart.data.getDataSetByLabel("underEstimate", true)
            val entryIndex = if (position == -1) dataSet.entryCount - 1 else position
            val entry = dataSet.getEntryForIndex(entryIndex)
            val enableHeight: Float = (riverChart.bottom - riverChart.top).toFloat()
            val linePosition =
                1 - (entry.y - riverChart.yChartMin) / (riverChart.yChartMax - riverChart.yChartMin)
            val textPosition =
                (enableHeight * linePosition + textViewBottomLabel.height / 2) / enableHeight
            val label = String.format("%.2f 低估", entry.y)

            setLabelText(textViewBottomLabel, label, textPosition)
        }
    }

    /**
     * Same computation for the close-price line, so the close label tracks the same entry index as
     * the band labels.
     */
    fun updateClosedLabel(position: Int) {
        riverChart.data.apply {
            // The close label only needs the "closed" set, so it checks for that set rather than
            // for six sets.
            if (getDataSetByLabel("closed", true) == null) {
                setLabelText(textViewClosedPriceLabel, "", 2F)
                return
            }
            val dataSet =
                riverChart.data.getDataSetByLabel("closed", true)
            val entryIndex = if (position == -1) dataSet.entryCount - 1 else position
            val entry = dataSet.getEntryForIndex(entryIndex)
            val enableHeight: Float = (riverChart.bottom - riverChart.top).toFloat()
            val linePosition =
                1 - (entry.y - riverChart.yChartMin) / (riverChart.yChartMax - riverChart.yChartMin)
            val textPosition =
                (enableHeight * linePosition + textViewClosedPriceLabel.height / 2) / enableHeight

            val label = String.format("%.2f 收盤", entry.y)

            setLabelText(textViewClosedPriceLabel, label, textPosition)
        }
    }

    /**
     * Copies the parent's current constraints, changes only this label's vertical bias and applies
     * them back. If the parent is not a ConstraintLayout, only the text changes.
     */
    private fun setLabelText(label: TextView, labelText: String, bias: Float) {
        label.text = labelText
        val labelParent = label.parent
        if (labelParent is ConstraintLayout) {
            val constraintSet = ConstraintSet().apply {
                clone(labelParent)
                setVerticalBias(label.id, bias)
            }
            constraintSet.applyTo(labelParent)
        }
    }

    /**
     * Skips null values, so a missing y adds no entry rather than a zero.
     */
    private fun addEntry(x: Float, y: Float?, entries: ArrayList<Entry>) {
        if (y == null) return
        entries.add(Entry(x, y))
    }

    /**
     * The line itself is transparent, so only the label text shows at x = index, acting as a
     * custom x-axis tick label.
     */
    private fun addLimitLine2(index: Float, label: String) {
        val limitLine = LimitLine(index, label)
        limitLine.apply {
            lineColor = Color.TRANSPARENT
            labelPosition = LimitLine.LimitLabelPosition.RIGHT_BOTTOM
            textColor = Color.GRAY
        }
        riverChart.xAxis.addLimitLine(limitLine)
    }

    /**
     * Returns null for no entries, so an empty series is left out of both the LineData and the
     * band fill pairing.
     */
    private fun createLineDataSet(
        entries: ArrayList<Entry>,
        label: String,
        lineColor: Int
    ): LineDataSet? {
        if (entries.isEmpty()) return null
        return LineDataSet(entries, label).apply {
            setDrawCircles(false)
            setDrawValues(false)
            setColor(lineColor)
            lineWidth = 2f
            setDrawHorizontalHighlightIndicator(false)
            setHighLightColor(MarketRiverChartManager.highlightColor)
            highlightLineWidth = 1f
        }
    }

    /**
     * A band has no visible line (width 0) and is filled in its own color at alpha 180 of 255.
     */
    private fun createFilledDataSet(
        entries: ArrayList<Entry>,
        label: String,
        lineColor: Int
    ): LineDataSet? {
        if (entries.isEmpty()) return null
        return LineDataSet(entries, label).apply {
            setDrawCircles(false)
            setDrawValues(false)
            setColor(lineColor)
            lineWidth = 0f
            setDrawFilled(true)
            fillColor = lineColor
            fillAlpha = 180
            setDrawHorizontalHighlightIndicator(false)
            setHighLightColor(highlightColor)
            highlightLineWidth = 1f
        }
    }

    /**
     * Hands the lower set to a RiverFillFormatter attached to the upper set. Nothing is set when
     * either set is absent.
     */
    private fun applyBoundaryFill(upper: LineDataSet?, lower: LineDataSet?) {
        if (upper != null && lower != null) {
            upper.fillFormatter = RiverFillFormatter(lower)
        }
    }

    /**
     * Rebuilds the whole chart from riverDataList, then places the axis labels and moves the three
     * side labels to the last point.
     */
    fun setDataToChart() {
        val underEstimatePriceList = ArrayList<Entry>()
        val closePriceList = ArrayList<Entry>()
        val lowPriceList = ArrayList<Entry>()
        val reasonablePriceList = ArrayList<Entry>()
        val highPriceList = ArrayList<Entry>()
        val overestimatedPriceList = ArrayList<Entry>()

        riverDataList.forEachIndexed { index, riverChartData ->
            val xValue = index.toFloat()
            val underestimate = riverChartData.underestimatePriceEnd
            val low = riverChartData.lowPriceEnd
            val reasonable = riverChartData.reasonablePriceEnd
            val high = riverChartData.highPriceEnd
            val overestimated = riverChartData.overestimatedPriceEnd
            val close = riverChartData.closePriceEnd

            // A row adds points only when all six values are present, which keeps the six series
            // the same length with matching entry indices. The x value stays the row index, so
            // skipped rows leave gaps in x and an entry's index can be smaller than its x. toFloat
            // throws on text that is not a number.
            if (!underestimate.isNullOrEmpty() && !low.isNullOrEmpty() && !reasonable.isNullOrEmpty()
                && !high.isNullOrEmpty() && !overestimated.isNullOrEmpty() && !close.isNullOrEmpty()
            ) {
                addEntry(xValue, underestimate.toFloat(), underEstimatePriceList)
                addEntry(xValue, low.toFloat(), lowPriceList)
                addEntry(xValue, reasonable.toFloat(), reasonablePriceList)
                addEntry(xValue, high.toFloat(), highPriceList)
                addEntry(xValue, overestimated.toFloat(), overestimatedPriceList)
                addEntry(xValue, close.toFloat(), closePriceList)
            }
        }

        val underEstimateDataSet =
            createLineDataSet(
                underEstimatePriceList,
                "underEstimate",
                ColorCollection.RIVER_CHART_UNDER_ESTIMATE__PRICE
            )
        val safeDataSet =
            createFilledDataSet(lowPriceList, "safe", ColorCollection.RIVER_CHART_SAFE_PRICE)
        val reasonableDataSet =
            createFilledDataSet(
                reasonablePriceList,
                "reasonable",
                ColorCollection.RIVER_CHART_REASONABLE_PRICE
            )
        val watchDataSet =
            createFilledDataSet(highPriceList, "watch", ColorCollection.RIVER_CHART_WATCH_PRICE)
        val overEstimateDataSet =
            createFilledDataSet(
                overestimatedPriceList,
                "overEstimate",
                ColorCollection.RIVER_CHART_OVER_ESTIMATE_PRICE
            )
        val closePriceDataSet =
            createLineDataSet(closePriceList, "closed", ColorCollection.RIVER_CHART_CLOSED_PRICE)

        // Pairs each band with the band directly below it, from safe over underEstimate up to
        // overEstimate over watch. The close line is never paired.
        applyBoundaryFill(safeDataSet, underEstimateDataSet)
        applyBoundaryFill(reasonableDataSet, safeDataSet)
        applyBoundaryFill(watchDataSet, reasonableDataSet)
        applyBoundaryFill(overEstimateDataSet, watchDataSet)

        // Data set indices follow this order: underEstimate is 0 and closed is 5, the last set
        // added.
        val lineData = LineData().apply {
            addDataSet(underEstimateDataSet)
            addDataSet(safeDataSet)
            addDataSet(reasonableDataSet)
            addDataSet(watchDataSet)
            addDataSet(overEstimateDataSet)
            addDataSet(closePriceDataSet)
        }
        // The custom renderer is installed before the data on every call.
        riverChart.renderer =
            RiverChartRenderer(
                riverChart,
                riverChart.animator,
                riverChart.viewPortHandler
            )
        riverChart.data = lineData
        riverChart.setVisibleXRangeMinimum(50f)

        // X axis labels: months for short ranges, years (spaced further apart) for longer ones
        if (riverDataList.isNotEmpty()) {
            // Earlier labels are cleared first; the two longest ranges below also rely on an empty
            // list to place their first label.
            riverChart.xAxis.removeAllLimitLines()
            when {
                // Fewer than 300 rows: month labels, walking backward from the last row. The first
                // month change labels the later month at i + 1, its first row, and stores the
                // parity of the earlier month. After that, a change is labelled only when the
                // earlier month has that parity. For example, months 6, 5, 4, 3, 2, 1 produce
                // labels at the starts of 6, 4 and 2.
                riverDataList.size < 300 -> {
                    riverDataList.last().date?.let { lastDate ->
                        val endMonth = lastDate.substring(startIndex = 4, endIndex = 6).toInt()
                        var startMonth = endMonth
                        var isStart = false
                        var isDrawSameDate = 0
                        for (i in riverDataList.size - 1 downTo 0) {
                            riverDataList[i].date?.let {
                                val currentMonth = it.substring(startIndex = 4, endIndex = 6).toInt()
                                if (startMonth != currentMonth) {
                                    // The label text is the characters at 4..6 of row i + 1's
                                    // date, the month being entered.
                                    if (isStart.not()) {
                                        addLimitLine2((i + 1).toFloat(), startMonth.toString())
                                        isDrawSameDate = currentMonth % 2
                                        isStart = true
                                    } else if (currentMonth % 2 != isDrawSameDate) {
                                        // Leaving the let also skips updating startMonth, so every
                                        // row of a skipped month fails the parity test again until
                                        // an earlier month with matching parity appears.
                                        return@let
                                    } else {
                                        addLimitLine2(
                                            (i + 1).toFloat(),
                                            riverDataList[i + 1].date.toString()
                                                .substring(4, 6)
                                        )
                                    }
                                    startMonth = currentMonth
                                }
                            }
                        }
                    }
                }
                // From 300 to 799 rows: a year label at the first row of each new year, walking
                // forward.
                riverDataList.size < 800 -> {
                    riverDataList.first().date?.let { firstDate ->
                        var startYear = firstDate.substring(0, 4)
                        riverDataList.forEachIndexed { index, riverData ->
                            riverData.date?.let {
                                val currentYear = it.substring(0, 4)
                                if (startYear != currentYear) {
                                    addLimitLine2(index = index.toFloat(), label = currentYear)
                                    startYear = currentYear
                                }
                            }
                        }
                    }
                }
                // From 800 to 2999 rows, walking backward from last year Y: the first row of Y - 1
                // puts label Y at the start of Y. After that, reaching year endYear - 2 labels the
                // year after it. This gives Y, Y - 2, Y - 4, and a range within one year gets no
                // label.
                riverDataList.size < 3000 -> {
                    riverDataList.last().date?.let { lastDate ->
                        var endYear = lastDate.substring(0, 4).toInt()
                        for (i in riverDataList.size - 1 downTo 0) {
                            riverDataList[i].date?.let {
                                val currentYear = it.substring(0, 4).toInt()
                                if (endYear - 1 == currentYear &&
                                    riverChart.xAxis.limitLines.size == 0
                                ) {
                                    addLimitLine2((i + 1).toFloat(), endYear.toString())
                                    endYear = currentYear
                                } else if (endYear - 2 == currentYear) {
                                    addLimitLine2(
                                        index = (i + 1).toFloat(),
                                        label = (currentYear + 1).toString()
                                    )
                                    endYear = currentYear
                                }
                            }
                        }
                    }
                }
                else -> {
                    // 3000 rows or more: the same backward walk with a five-year step, giving Y, Y
                    // - 5, Y - 10.
                    riverDataList.lastOrNull()?.date?.let { lastDate ->
                        var endYear = lastDate.substring(0, 4).toInt()
                        for (i in riverDataList.size - 1 downTo 0) {
                            riverDataList[i].date?.let {
                                val currentYear = it.substring(0, 4).toInt()
                                if (endYear - 1 == currentYear &&
                                    riverChart.xAxis.limitLines.size == 0
                                ) {
                                    addLimitLine2((i + 1).toFloat(), endYear.toString())
                                    endYear = currentYear
                                } else if (endYear - 5 == currentYear) {
                                    addLimitLine2(
                                        index = (i + 1).toFloat(),
                                        label = (currentYear + 1).toString()
                                    )
                                    endYear = currentYear
                                }
                            }
                        }
                    }
                }
            }
        }

        // The side labels are placed after the data is set, because their positions use yChartMin,
        // yChartMax and the chart's laid-out height.
        riverChart.invalidate()

        updateTopLabel(-1)
        updateBottomLabel(-1)
        updateClosedLabel(-1)
    }

    /**
     * Only the end of a gesture acts. It removes the drag highlight so the chart returns to its
     * unhighlighted state.
     */
    private inner class ChartGestureHandler : OnChartGestureListener {
        override fun onChartGestureStart(
            me: MotionEvent?,
            lastPerformedGesture: ChartTouchListener.ChartGesture?
        ) {
        }

        override fun onChartGestureEnd(
            me: MotionEvent?,
            lastPerformedGesture: ChartTouchListener.ChartGesture?
        ) {
            // Passing true calls the value listener, whose onNothingSelected also hides the date
            // view.
            riverChart.highlightValue(null, true)
            textViewHighLightDate.visibility = View.GONE
            onHighLightLineCancelListener?.invoke()
        }

        override fun onChartLongPressed(me: MotionEvent) {}
        override fun onChartDoubleTapped(me: MotionEvent?) {}
        override fun onChartSingleTapped(me: MotionEvent?) {}
        override fun onChartFling(
            me1: MotionEvent?,
            me2: MotionEvent?,
            velocityX: Float,
            velocityY: Float
        ) {
        }

        override fun onChartScale(me: MotionEvent?, scaleX: Float, scaleY: Float) {}
        override fun onChartTranslate(me: MotionEvent?, dX: Float, dY: Float) {}
    }

    private inner class ValueSelectionHandler : OnChartValueSelectedListener {
        /**
         * Shows the date view, centers it on the selected point, and moves the three side labels
         * to the highlighted entry.
         */
        override fun onValueSelected(e: Entry?, h: Highlight?) {
            e?.let { selectedEntry ->
                textViewHighLightDate.visibility = View.VISIBLE
                val selectedIndex = selectedEntry.x.roundToInt()

                // Points past the highest visible x end the handler here, after the date view is
                // made visible but before the date or labels are updated.
                if (selectedIndex > riverChart.highestVisibleX.roundToInt()) {
                    h?.dataIndex = riverChart.highestVisibleX.toInt()
                    return
                }

                // Centers the date view on the point's screen x. Only the left edge is clamped at
                // 0.
                val xPosition =
                    riverChart.getPosition(selectedEntry, YAxis.AxisDependency.RIGHT).x -
                        textViewHighLightDate.width / 2
                val finalX = if (xPosition < 0) 0F else xPosition
                textViewHighLightDate.x = finalX

                h?.let { highlight ->
                    val index = highlight.x.roundToInt()
                    val entryIndex = riverChart.data.getDataSetByIndex(highlight.dataSetIndex)
                        .getEntryIndex(selectedEntry)
                    // An x beyond the list shows "-" and moves every side label back to the last
                    // point.
                    if (index < riverDataList.size) {
                        val dateText = riverDataList[index].date.toString()
                        textViewHighLightDate.text = DateTimeDisplayMethod.formatDate(
                            dateText,
                            "yyyyMMdd",
                            "yyyy/MM/dd"
                        )
                        onHighLightLinePositionChangeListener?.invoke(index)
                        updateTopLabel(entryIndex)
                        updateBottomLabel(entryIndex)
                        updateClosedLabel(entryIndex)
                    } else {
                        textViewHighLightDate.text = "-"
                        onHighLightLinePositionChangeListener?.invoke(riverDataList.size - 1)
                        updateTopLabel(-1)
                        updateBottomLabel(-1)
                        updateClosedLabel(-1)
                    }
                }
            }
        }

        /**
         * Only hides the date view. The side labels keep their last positions.
         */
        override fun onNothingSelected() {
            textViewHighLightDate.visibility = View.GONE
        }
    }
}
