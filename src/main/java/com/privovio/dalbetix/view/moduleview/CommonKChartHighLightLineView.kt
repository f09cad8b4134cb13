/*
 * Draws a crosshair over a candle CombinedChart: a vertical line on one candle, a horizontal line
 * at its close price with a price box at the right edge, and a date label near the vertical line.
 * bindingKLineData must run first to give the view its chart and date list; until then, touches go
 * only to the gesture detector and updateHighLight returns early. A long press turns the highlight
 * on, and later moves drag it, snapping to the last visible candle past the right side. Without a
 * long press, touches go on to the chart so it scrolls, and the stored mLastMotion is replayed to
 * keep the highlight in step. While a finger is down, ViewPager scrolling is turned off, and it is
 * handed back when the chart is already at an edge and the swipe goes outward.
 */
package com.privovio.dalbetix.view.moduleview

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.core.view.GestureDetectorCompat
import com.privovio.dalbetix.model.BaseKLineData
import com.privovio.dalbetix.model.customview.ControlScrollViewPager
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.CandleEntry
import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.roundToInt

class CommonKChartHighLightLineView : View {

    /**
     * Pixel x of the vertical line, found by passing highlightIndex through the chart transformer
     * so it sits on the candle centre.
     */
    private var highlightX: Float = 0f

    /**
     * Pixel y of the highlighted candle's close price, also used as the price box's vertical
     * centre.
     */
    private var highlightY: Float = 0f

    /**
     * Close price shown in the price box.
     */
    private var highlightValue: Float = 0f

    /**
     * 在左右邊界時, 判斷用戶要往左或往右
     */
    private var touchDownX: Float = 0f

    /**
     * 回傳 highlightLineView 目前在 chart 第幾個index上
     */
    var onHighLightLineViewPositionChangeListener: ((position: Int) -> Unit)? = null

    /**
     * In the shown code only the long-press handler calls it, and always with true.
     */
    interface IOnHighLightViewVisibleChange {
        fun onVisibleChange(isVisible: Boolean)
    }

    private lateinit var gestureDetectorCompat: GestureDetectorCompat

    /**
     * 起始顯示的資料 index
     */
    private var displayStartIndex: Int = 0

    /**
     * selectedLineView 要跑哪個CandleChart 的資料
     */
    private var candleChart: CombinedChart? = null

    /**
     * 手指碰觸螢幕時決定在 viewPager 是否可滑動
     */
    private var controllerScrollViewPager: ControlScrollViewPager? = null
    /**
     * Picks which formula getDateLabelY uses; heightRatio stays 0.5 here, so both give the same y.
     */
    private var isDateLabelMiddle = false
    /**
     * 是否已經長按
     */
    private var isLongPressed = false

    /**
     * 目前 highlight 直線所在的 x index
     */
    private var highlightIndex = 0

    /**
     * 是否要顯示日期和價格
     */
    var isNeedToShow = false

    /**
     * 日期從陣列第一個開始, 觸碰到 chart 最左邊
     */
    private var isAtLeftEdge = false
    /**
     * Given in raw pixels, unlike the dp-based sizes below.
     */
    private val rectWidth = 130f
    /**
     * These sizes are fixed once at construction using the system display density, not this view's
     * context.
     */
    private val horizontalPadding = dpToPx(4)
    private val dateOffset = dpToPx(34)
    private val dateLabelWidth = dpToPx(64)
    private val cornerRadius = dpToPx(6)
    private val labelHeight = dpToPx(20)
    private val textPadding = dpToPx(2)

    /**
     * KLineItem 日期文字
     */
    private var dateText = ""

    /**
     * Stays true until the first long press or the first changeDisplay(true); while true,
     * changeDisplay places the highlight on the last visible candle instead of replaying
     * mLastMotion.
     */
    private var showBySwitchAndIsFirstShow = true
    /**
     * Copy of the last event that placed the highlight, replayed after scrolling, animation or
     * data updates so the highlight follows the chart.
     */
    var mLastMotion: MotionEvent? = null

    /**
     * 點選到 KLineItem 是否到最右邊
     */
    private var isAtRightEdge = false

    /**
     * 當 highlightLineView 顯示or隱藏 時回傳的 callback
     */
    var onHighLightViewChange: IOnHighLightViewVisibleChange? = null

    /**
     * 最後一次更新 highlight 時的觸碰事件
     */
    var touchEvent: MotionEvent? = null

    private val linePaint = Paint()
    private val textPaint = Paint()
    private val boxPaint = Paint()

    /**
     * Copy of the bound list, indexed as displayStartIndex plus an entry's x to find the date
     * text.
     */
    private val dataList = mutableListOf<BaseKLineData>()

    private var heightRatio = 0.5f

    private val priceRect = RectF()

    private val dateLabelRect = RectF()

    /**
     * All four constructors repeat the same setup, so a change to gesture handling must be made in
     * each one.
     */
    constructor(context: Context) : super(context) {
        initPaints()
        gestureDetectorCompat = GestureDetectorCompat(
            context,
            object : GestureDetector.SimpleOnGestureListener() {
                // Turns the highlight on and makes later ACTION_MOVE events drag it rather than
                // scroll the chart.
                override fun onLongPress(e: MotionEvent?) {
                    super.onLongPress(e)
                    isLongPressed = true
                    isNeedToShow = true
                    showBySwitchAndIsFirstShow = false
                    onHighLightViewChange?.onVisibleChange(true)
                    e?.run {
                        snapHighLightToLastCandle(this)
                    }
                }

                // Because onTouchEvent returns the detector's result, returning true for the down
                // event keeps the rest of the gesture coming to this view.
                override fun onDown(e: MotionEvent?): Boolean {
                    return true
                }
            }
        )
    }

    constructor(context: Context, isDateLabelMiddle: Boolean) : super(context) {
        this.isDateLabelMiddle = isDateLabelMiddle
        initPaints()
        gestureDetectorCompat = GestureDetectorCompat(
            context,
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onLongPress(e: MotionEvent?) {
                    super.onLongPress(e)
                    isLongPressed = true
                    isNeedToShow = true
                    showBySwitchAndIsFirstShow = false
                    onHighLightViewChange?.onVisibleChange(true)
                    e?.run {
                        snapHighLightToLastCandle(this)
                    }
                }

                override fun onDown(e: MotionEvent?): Boolean {
                    return true
                }
            }
        )
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initPaints()
        gestureDetectorCompat = GestureDetectorCompat(
            context,
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onLongPress(e: MotionEvent?) {
                    super.onLongPress(e)
                    isLongPressed = true
                    isNeedToShow = true
                    showBySwitchAndIsFirstShow = false
                    onHighLightViewChange?.onVisibleChange(true)
                    e?.run {
                        snapHighLightToLastCandle(this)
                    }
                }

                override fun onDown(e: MotionEvent?): Boolean {
                    return true
                }
            }
        )
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initPaints()
        gestureDetectorCompat = GestureDetectorCompat(
            context,
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onLongPress(e: MotionEvent?) {
                    super.onLongPress(e)
                    isLongPressed = true
                    isNeedToShow = true
                    showBySwitchAndIsFirstShow = false
                    onHighLightViewChange?.onVisibleChange(true)
                    e?.run {
                        snapHighLightToLastCandle(this)
                    }
                }

                override fun onDown(e: MotionEvent?): Boolean {
                    return true
                }
            }
        )
    }

    /**
     * Splits a digit string by position: "12345678" becomes "1234/56/78", and "123456" becomes
     * "1234/56"; any other length leaves the previous dateText unchanged.
     */
    private fun setDateText(date: String) {
        if (date.length >= 8) {
            val formattedYear = date.substring(0, 4)
            val formattedMonth = date.substring(4, 6)
            val formattedDay = date.substring(6, 8)
            val format = "%s/%s/%s"
            dateText = String.format(format, formattedYear, formattedMonth, formattedDay)
        } else if (date.length == 6) {
            val formattedYear = date.substring(0, 4)
            val formattedMonth = date.substring(4, 6)
            val format = "%s/%s"
            dateText = String.format(format, formattedYear, formattedMonth)
        }
    }

    /**
     * Uses the system Resources, so it works before the view is attached.
     */
    fun dpToPx(dp: Int): Float = dp * Resources.getSystem().displayMetrics.density

    /**
     * 觸碰位置超過最後一根可見 K 棒時, 將 highlight 固定在最後一根 K 棒上
     */
    fun snapHighLightToLastCandle(event: MotionEvent) {
        // Returns without change if the chart, its candle data or its first data set is missing.
        val combinedChart = candleChart ?: return
        val touchedEntry = combinedChart.getEntryByTouchPoint(event.x, event.y) ?: return
        val candleData = combinedChart.data?.candleData ?: return
        val dataSet = candleData.dataSets?.get(0) as? ICandleDataSet ?: return
        // Example: highestVisibleX 59.7 floors to 59, so entry index 59 is used as the last
        // candle. It is clamped to the last entry.
        val lastEntryIndex = minOf(floor(combinedChart.highestVisibleX).toInt(), dataSet.entryCount - 1)
        val lastEntry = dataSet.getEntryForIndex(lastEntryIndex)
        var newEvent = event
        // At or to the right of the last visible candle, a new event is built at that candle's
        // pixel position, so the highlight cannot go past it; otherwise the real touch is used.
        if (touchedEntry.x >= lastEntry.x) {
            val pixels = combinedChart.getPixelForValues(
                lastEntry.x,
                lastEntry.y,
                combinedChart.axisLeft?.axisDependency ?: return
            )
                ?: return
            newEvent = MotionEvent.obtain(0, 0, 0, pixels.x.toFloat(), pixels.y.toFloat(), 0)
        }
        // mLastMotion holds its own copy, so the previous copy is recycled before it is replaced.
        mLastMotion?.recycle()
        mLastMotion = MotionEvent.obtain(newEvent)
        updateHighLight(newEvent)
    }

    /**
     * displayStartIndex is the list index of the first shown candle: 100 items with displaySize 60
     * give 40, and 30 items give -30, which is clamped to 0.
     */
    fun bindingKLineData(list: List<BaseKLineData>, candleChart: CombinedChart, displaySize: Int) {
        this.dataList.clear()
        this.dataList.addAll(list)
        displayStartIndex = this.dataList.size - displaySize
        if (displayStartIndex < 0) {
            displayStartIndex = 0
        }
        this.candleChart = candleChart
    }

    /**
     * Returns the text baseline y; the label box is built around it in onDraw.
     */
    private fun getDateLabelY(isMid: Boolean): Float =
        if (isMid) (height / 2).toFloat() - labelHeight / 2
        else (height * heightRatio).toFloat() - labelHeight / 2

    /**
     * False only hides the view. True on the first show places the highlight on the last visible
     * candle; on later shows it replays mLastMotion.
     */
    fun changeDisplay(isDisplay: Boolean) {
        if (!isDisplay) {
            isNeedToShow = false
            invalidate()
            return
        }
        isNeedToShow = true
        isLongPressed = true
        val combinedChart = candleChart ?: return
        // The show flags are already set, so with no data the view stays marked as shown but draws
        // nothing new.
        if ((combinedChart.data?.dataSetCount ?: 0) == 0) return
        if (!showBySwitchAndIsFirstShow) {
            isLongPressed = false
            mLastMotion?.let {
                updateHighLight(it)
            }
            return
        } else {
            showBySwitchAndIsFirstShow = false
        }
        val candleData = combinedChart.data.candleData
        val dataSet = candleData.dataSets[0] as ICandleDataSet
        // highestVisibleX 59.7 gives 59, which is clamped to entryCount - 1 when it runs past the
        // data.
        var possibleIndex = floor(combinedChart.highestVisibleX).toInt()
        if (possibleIndex >= dataSet.entryCount) {
            possibleIndex = dataSet.entryCount - 1
        }
        val onScrollEntry = dataSet.getEntryForIndex(possibleIndex)
        val point = combinedChart.getPixelForValues(
            onScrollEntry.x,
            onScrollEntry.y,
            combinedChart.axisLeft.axisDependency
        )
        // The synthetic DOWN and CANCEL go through this view's own onTouchEvent: DOWN turns
        // ViewPager scrolling off and records the edge flags, and it does not reach the chart
        // because isLongPressed is true. CANCEL then clears isLongPressed and turns scrolling back
        // on.
        val motionEvent = MotionEvent.obtain(0, 0, 0, point.x.toFloat(), point.y.toFloat(), 0)
        dispatchTouchEvent(motionEvent)
        // This DOWN event is kept for later replays by updateHighLight.
        mLastMotion = motionEvent
        val motionEvent2 = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, motionEvent.x, motionEvent.y, 0)
        dispatchTouchEvent(motionEvent2)
        updateHighLight(motionEvent)
    }

    private fun initPaints() {
        linePaint.apply {
            color = Color.WHITE
            strokeWidth = 1f
        }

        textPaint.apply {
            color = Color.parseColor("#2f2f2f")
            textSize = dpToPx(11)
            isAntiAlias = true
        }

        boxPaint.apply {
            color = Color.parseColor("#DEDEDE")
        }
    }

    /**
     * Does nothing while hidden, without a chart, or when the touched entry lies outside the
     * visible x range.
     */
    fun updateHighLight(event: MotionEvent) {
        if (!isNeedToShow) return
        val combinedChart = candleChart ?: return
        val rawEntry = combinedChart.getEntryByTouchPoint(event.x, event.y) ?: return
        if (rawEntry.x < combinedChart.lowestVisibleX) return
        if (rawEntry.x > combinedChart.highestVisibleX) return

        touchEvent = event
        val lastHighlightIndex = highlightIndex
        val axisDependency = YAxis.AxisDependency.RIGHT
        val point = combinedChart.getValuesByTouchPoint(event.x, event.y, axisDependency)
        // The touch's x value is rounded to the nearest candle index (12.6 gives 13) and capped at
        // the data's xMax.
        highlightIndex = point.x.roundToInt()
        if (highlightIndex > combinedChart.data.xMax) {
            highlightIndex = combinedChart.data.xMax.toInt()
        }
        if (!(highlightIndex < combinedChart.data.xMin)) {
            val pointEntry = combinedChart.getEntryByTouchPoint(event.x, event.y)
            // If the touched entry is left of the visible range, the previous index is kept and
            // the line is not moved.
            if (combinedChart.lowestVisibleX > pointEntry.x) {
                highlightIndex = lastHighlightIndex
            } else {
                // The line's x comes from the index and its y from this entry's close price, both
                // on the right axis.
                val clickEntry: CandleEntry = combinedChart.candleData.dataSets[0].getEntryForXValue(highlightIndex.toFloat(), 0f)

                val pos = combinedChart.getPixelForValues(clickEntry.x, clickEntry.close, axisDependency)
                val point = floatArrayOf(highlightIndex.toFloat(), 0f)
                combinedChart.getTransformer(axisDependency).pointValuesToPixel(point)
                highlightX = point[0]
                highlightY = pos.y.toFloat()
                highlightValue = clickEntry.close
                invalidate()
            }
        }

        // The date uses the touched entry's x rather than the rounded highlightIndex. Example:
        // with 100 items and displayStartIndex 40, x 60 reaches index 100, so it steps back to 59,
        // which reads item 99.
        var selIndex = rawEntry.x.toInt()
        if (displayStartIndex + selIndex >= dataList.size) {
            selIndex--
        }
        setDateText(dataList[displayStartIndex + selIndex].date)
        // The listener gets the index relative to displayStartIndex, not the list index.
        onHighLightLineViewPositionChangeListener?.invoke(selIndex)

        invalidate()
    }

    /**
     * Replays the stored motion so the highlight moves back onto a candle after the chart has
     * shifted.
     */
    fun onChartMoveAnimationEnd() {
        mLastMotion?.let {
            updateHighLight(it)
        }
    }

    fun setControllerScrollViewPager(viewPager: ControlScrollViewPager) {
        controllerScrollViewPager = viewPager
    }

    /**
     * Replays the stored motion so the price and date are read again from the updated data.
     */
    fun updateTodayData() {
        mLastMotion?.let {
            updateHighLight(it)
        }
    }

    /**
     * Draws the lines and the price box from the stored highlight fields, and the date label only
     * when dateText is set.
     */
    override fun onDraw(canvas: Canvas) {
        if (!isNeedToShow) {
            return
        }
        // Right edge used for the horizontal line and the price box, taken as x + width.
        val xChart = x + width
        val radius = cornerRadius
        canvas.drawLine(highlightX, 0f, highlightX, bottom.toFloat(), linePaint)
        canvas.drawLine(x, highlightY, xChart - horizontalPadding, highlightY, linePaint)
        priceRect.set(
            xChart - rectWidth,
            highlightY - labelHeight / 2,
            xChart - horizontalPadding,
            highlightY + labelHeight / 2
        )
        canvas.drawRoundRect(priceRect, radius, radius, boxPaint)
        // Values of 10000 or more are rounded to whole numbers (12345.6 shows "12346"); smaller
        // ones keep one decimal (98.76 shows "98.8").
        canvas.drawText(
            if (highlightValue >= 10000) {
                highlightValue.roundToInt().toString()
            } else {
                String.format("%.1f", highlightValue)
            },
            priceRect.left + textPadding,
            highlightY + horizontalPadding,
            textPaint
        )

        if (dateText != "") {
            // The label starts dateOffset left of the line and is clamped at 0: at density 2, with
            // the line at 20px, 20 - 68 gives -48, so it starts at 0.
            var rectLeft = highlightX - dateOffset
            if (rectLeft < 0) rectLeft = 0f
            val rectRight = rectLeft + dateLabelWidth
            val textLeft = rectLeft + textPadding
            // The box reaches 70% of labelHeight above the text baseline and 30% below, to frame
            // text drawn from that baseline.
            dateLabelRect.set(
                rectLeft,
                getDateLabelY(isDateLabelMiddle) - (labelHeight * 7) / 10f,
                rectRight,
                getDateLabelY(isDateLabelMiddle) + (labelHeight * 3) / 10f
            )
            canvas.drawRoundRect(dateLabelRect, radius, radius, boxPaint)
            canvas.drawText(dateText, textLeft, getDateLabelY(isDateLabelMiddle), textPaint)
        }
    }

    /**
     * Without a chart or data, events go only to the gesture detector, so a long press still sets
     * the show flags.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val combinedChart = candleChart ?: return gestureDetectorCompat.onTouchEvent(event)
        if (dataList.size == 0) return gestureDetectorCompat.onTouchEvent(event)

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                controllerScrollViewPager?.canScroll = false
                touchDownX = event.x
                // Edges are compared after ceil, so fractional scroll positions within the same
                // whole step still count as at the edge.
                isAtRightEdge = ceil(combinedChart.xChartMax) == ceil(combinedChart.highestVisibleX)
                isAtLeftEdge = ceil(combinedChart.xChartMin) == ceil(combinedChart.lowestVisibleX)
            }

            MotionEvent.ACTION_MOVE -> {
                // At the right edge a leftward swipe, or at the left edge a rightward swipe, hands
                // scrolling back to the ViewPager.
                if (isAtRightEdge && touchDownX > event.x) {
                    controllerScrollViewPager?.canScroll = true
                } else if (isAtLeftEdge && touchDownX < event.x) {
                    controllerScrollViewPager?.canScroll = true
                }
                // While long-pressed, the finger drags the highlight; otherwise the chart scrolls
                // under the finger and the stored motion is replayed to re-place it.
                if (isLongPressed) {
                    snapHighLightToLastCandle(event)
                } else {
                    mLastMotion?.let {
                        updateHighLight(it)
                    }
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isLongPressed = false
                controllerScrollViewPager?.canScroll = true
            }
        }

        if (!isLongPressed) {
            // 未長按時, 將觸碰原始資訊派發給 chart 讓其捲動
            combinedChart.dispatchTouchEvent(event)
        }

        // For ACTION_DOWN this returns onDown's true, so the view keeps getting the gesture.
        return gestureDetectorCompat.onTouchEvent(event)
    }
}
