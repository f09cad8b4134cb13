/*
 * Draws a crosshair overlay for a candlestick CombinedChart: a horizontal line at the selected
 * candle's close price with a price box at the right edge, and a vertical line at the candle with
 * a date box beside it. Touches arrive here first. A long press turns the crosshair on and snaps
 * it to candles. Other events go on to the chart and toggle whether the surrounding pager may
 * scroll. bindingData must supply the chart and data list first; until then only the gesture
 * detector sees events. The last pointer position is kept in lastMotion so the highlight can be
 * recomputed after scrolls, animations or data updates.
 */
package com.privovio.dalbetix.view.stock.tabfragment.dayk.kchart

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.core.view.GestureDetectorCompat
import com.privovio.dalbetix.model.customview.ControlScrollViewPager
import com.privovio.dalbetix.model.dtno.KLineData
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.CandleEntry
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.roundToInt

class KChartHighLightLineView : View {

    /**
     * Chart x index i maps to dataList[i + dataOffset]; e.g. 300 items with displaySize 200 gives
     * 100, so chart index 5 reads dataList[105].
     */
    private var dataOffset = 0
    /**
     * Both edge flags are set on ACTION_DOWN when the visible window, compared after ceil, already
     * touches the chart's max or min x; a drag further past that edge hands scrolling back to the
     * pager.
     */
    private var atRightEnd = false
    private var atLeftEnd = false
    private var downX = 0f
    private var controllerScrollViewPager: ControlScrollViewPager? = null
    var onHighLightViewChange: IOnHighLightViewVisibleChange? = null

    /**
     * Pixel positions of the vertical and horizontal lines; priceValue is the close of the
     * selected candle shown in the price box.
     */
    private var lineX = 0f
    private var lineY = 0f
    private var priceValue = 0f

    /**
     * Rounded chart x of the highlighted candle; the previous value is restored when a touch lands
     * left of the visible range.
     */
    private var xIndex = 0

    //是否需要將研字條顯示在畫布上
    //也間接影響長安是否觸發十字線
    var isNeedToShow = false

    /**
     * Last event that produced a highlight inside the visible range.
     */
    var touchEvent: MotionEvent? = null
    /**
     * Pointer position replayed by updateHighLight whenever the chart moves without a new touch.
     */
    var lastMotion: MotionEvent? = null
        private set
    /**
     * Outside alias for lastMotion; unlike snapToCandle, its setter does not recycle the old
     * event.
     */
    var mLastMotion: MotionEvent?
        get() = lastMotion
        set(value) {
            lastMotion = value
        }
    /**
     * While true, MOVE events snap the crosshair and are not forwarded to the chart; UP and CANCEL
     * clear it.
     */
    private var isLongPressed = false
    var onHighLightLineViewPositionChangeListener: ((Int) -> Unit)? = null
    /**
     * True until the crosshair has been shown once; the first changeDisplay(true) then places it
     * on the last visible candle instead of replaying lastMotion.
     */
    private var showBySwitchAndIsFirstShow = true
    /**
     * Fraction of the view height used for the date label when it is not forced to the middle.
     */
    private var rectVerticalBias = 0.5f
    /**
     * An empty dateText means no date box is drawn.
     */
    private var dateText = ""
    
    private var dataList: List<KLineData> = arrayListOf()

    private var isDateLabelMiddle = false

    private var combinedChart: CombinedChart? = null

    private val linePaint = Paint()
    private val textPaint = Paint()
    private val boxPaint = Paint()
    private val dateRect = RectF()
    private val priceRect = RectF()

    /**
     * rectWidth is raw pixels, while the other sizes are converted from dp.
     */
    private val rectWidth = 100f
    private val rectHeight = dpToPx(20)
    private val cornerRadius = dpToPx(6)
    private val padding = dpToPx(4)
    private val dateOffset = dpToPx(34)
    private val dateWidth = dpToPx(64)
    private val textPadding = dpToPx(2)

    /**
     * onDown returns true so the detector keeps receiving the sequence and can report a long
     * press.
     */
    private val gestureDetector = GestureDetectorCompat(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent?): Boolean {
            Log.i("KChartHighLightLineView", "onDown")
            return true
        }

        // Turns the crosshair on, marks the press so later moves snap, notifies the listener and
        // snaps to the pressed point.
        override fun onLongPress(e: MotionEvent) {
            Log.i("KChartHighLightLineView", "onLongPress")
            isLongPressed = true
            isNeedToShow = true
            showBySwitchAndIsFirstShow = false
            onHighLightViewChange?.onVisibleChange(true)
            snapToCandle(e)
        }
    })

    constructor(context: Context) : super(context) {
        initPaints()
    }

    constructor(context: Context, isDateLabelMiddle: Boolean) : super(context) {
        this.isDateLabelMiddle = isDateLabelMiddle
        initPaints()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initPaints()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        initPaints()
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
     * Uses the system density rather than the view's context; at density 3, 20 dp becomes 60 px.
     */
    private fun dpToPx(dp: Int): Float {
        return dp * Resources.getSystem().displayMetrics.density
    }


    /**
     * Must run before touches or highlights do anything, since both need combinedChart and a
     * non-empty list; with 120 items and displaySize 200 the offset clamps from -80 to 0.
     */
    fun bindingData(data: List<KLineData>, combinedChart: CombinedChart, setting: KChartSetting) {
        this.dataList = data.toMutableList()
        val dataSize = data.size
        dataOffset = dataSize - setting.displaySize
        if (dataOffset < 0) dataOffset = 0
        if (dataSize >= setting.displaySize) { //增加資料
        } else { // 重新整理資料，dataOffset為0
        }
        this.combinedChart = combinedChart
    }

    /**
     * Returns the date text baseline; the box spans 0.7 rectHeight above it and 0.3 below. With
     * height 600, bias 0.5 and rectHeight 60 the result is 270; the middle case halves height with
     * integer division.
     */
    private fun rectTop(isMid: Boolean) =
        if (isMid) {
            (height / 2 + 0) - rectHeight / 2
        } else {
            height * rectVerticalBias - rectHeight / 2
        }

    /**
     * Hiding only clears the flag and redraws. Showing requires chart data. The first time, it
     * sends a synthetic DOWN then CANCEL at the last visible candle. With isLongPressed already
     * true, the DOWN is not forwarded to the chart. When data is bound, the CANCEL clears the flag
     * and releases the pager.
     */
    fun changeDisplay(isDisplay: Boolean) {
        if (!isDisplay) {
            isNeedToShow = isDisplay
            invalidate()
        } else {
            isNeedToShow = isDisplay
            isLongPressed = isDisplay
            if (combinedChart == null || (combinedChart!!.data as CombinedData).dataSetCount == 0) return
            if (showBySwitchAndIsFirstShow) {
                showBySwitchAndIsFirstShow = false
                val iLineDataSet = combinedChart!!.data.candleData.dataSets[0] as ICandleDataSet
                // floor(highestVisibleX) is clamped to the last entry; with 200 entries, 199.6
                // gives 199, and 200.2 also gives 199.
                val lastCandle =
                    iLineDataSet.getEntryForIndex(if (floor(combinedChart!!.highestVisibleX).toInt() >= iLineDataSet.entryCount) iLineDataSet.entryCount - 1 else floor(
                        combinedChart!!.highestVisibleX).toInt()) as CandleEntry
                val moveEvent =
                    (combinedChart!!.getPixelForValues(lastCandle.x, lastCandle.y, combinedChart!!.axisLeft.axisDependency).run {
                        MotionEvent.obtain(
                            0,
                            0,
                            MotionEvent.ACTION_DOWN,
                            x.toFloat(),
                            y.toFloat(),
                            0
                        )
                    })
                dispatchTouchEvent(moveEvent)
                lastMotion = moveEvent
                val upEvent = MotionEvent.obtain(
                    0,
                    0,
                    MotionEvent.ACTION_CANCEL,
                    moveEvent.x,
                    moveEvent.y,
                    0
                )
                dispatchTouchEvent(upEvent)
                updateHighLight(moveEvent)
            } else {
                isLongPressed = false
                lastMotion?.run { updateHighLight(this) }
            }
        }
    }

    /**
     * Sets the line position directly. With needYear, 8+ characters become chars 0-3/4-5/6-7 and
     * exactly 6 become 0-3/4-5. Without it, "  " plus chars 4-5/6-7 is used, which needs at least
     * 8 characters.
     */
    fun changePosition(
        x: Float, date: String, needYear: Boolean,
    ) {
        if (needYear) {
            lineX = x
            invalidate()
            if (date.length >= 8) {
                dateText = "%s/%s/%s".format(date.substring(0, 4),
                    date.substring(4, 6),
                    date.substring(6, 8))
            } else if (date.length == 6) {
                dateText = "%s/%s".format(date.substring(0, 4), date.substring(4, 6))
            }
        } else {
            lineX = x
            invalidate()
            dateText = "  %s/%s".format(date.substring(4, 6), date.substring(6, 8))
        }

    }

    /**
     * Moves the crosshair to the touched point, clamped to the last visible candle.
     */
    private fun snapToCandle(event: MotionEvent) {

        val touchEvent = combinedChart?.getEntryByTouchPoint(event.x, event.y) ?: return
        val dataSet = combinedChart!!.data.candleData.dataSets[0] as ICandleDataSet
        val lastCandle =
            dataSet.getEntryForIndex( floor(combinedChart!!.highestVisibleX).toInt().let {
                if (it >= dataSet.entryCount)
                    dataSet.entryCount -1
                else it
            } ) as CandleEntry


        val moveEvent =
            if (touchEvent.x >= lastCandle.x) {//右側拉出現焦點線時 強制防呆只會在有值的地方
                (combinedChart!!.getPixelForValues(lastCandle.x,
                    lastCandle.y,
                    combinedChart!!.axisLeft.axisDependency).run {
                    MotionEvent.obtain(
                        0,
                        0,
                        MotionEvent.ACTION_DOWN,
                        x.toFloat(),
                        y.toFloat(),
                        0
                    )
                })

            } else {
                event
            }

        // A copy is stored because incoming events may be recycled by the system after dispatch.
        lastMotion?.recycle()
        lastMotion = MotionEvent.obtain(moveEvent)
        updateHighLight(moveEvent)
    }

    /**
     * Converts the touch pixel to chart values on the right axis, rounds x to a candle index and
     * clamps it to xMax. It then maps that candle's x and close back to pixels for lineX and
     * lineY. E.g. x 41.6 gives index 42, and 200.4 with xMax 199 gives 199.
     */
    private fun updateHighLight(event: MotionEvent) {
        if (!isNeedToShow) return
        val c = combinedChart ?: return
        val touchEvent = c.getEntryByTouchPoint(event.x, event.y)
        if (touchEvent != null) {
            if (touchEvent.x < combinedChart!!.lowestVisibleX ||
                touchEvent.x > combinedChart!!.highestVisibleX
            ) {
                return
            }

            touchEvent.apply {
                this@KChartHighLightLineView.touchEvent = event
                val result = c.getValuesByTouchPoint(
                    event.x, event.y, YAxis.AxisDependency.RIGHT,
                )
                val oldIndex = xIndex
                xIndex = Math.round(result.x).toInt()
                if (xIndex.toFloat() > c.data.xMax) {
                    xIndex = (c.data as CombinedData).xMax.toInt()
                }
                if (xIndex.toFloat() < (c.data as CombinedData).xMin) {
                    // return@apply only leaves this block; the date text and listener below still
                    // run with the previous line position.
                    return@apply
                }
                val entry = c.getEntryByTouchPoint(event.x, event.y)
                if (c.lowestVisibleX > entry.x) { // 超界
                    xIndex = oldIndex
                    return@apply
                }
                val candleEntry = (c.candleData.dataSets[0] as ICandleDataSet).getEntryForXValue(
                    xIndex.toFloat(), 0f
                )

                val pixels = c.getPixelForValues(candleEntry.x,
                    candleEntry.close,
                    YAxis.AxisDependency.RIGHT)
                val value = floatArrayOf(xIndex.toFloat(), 0f)
                c.getTransformer(YAxis.AxisDependency.RIGHT).pointValuesToPixel(value)
                lineX = value[0]
                lineY = pixels.y.toFloat()
                priceValue = candleEntry.close
                invalidate()
            }

            // Uses the touched entry's x rather than xIndex; e.g. i 10 with dataOffset 50 reads
            // dataList[60]. A null date becomes "", which setDateText ignores, keeping the old
            // label.
            val i = touchEvent.x.toInt()
            setDateText(dataList[i + dataOffset].date ?: "")
            onHighLightLineViewPositionChangeListener?.invoke(i)
            invalidate()
        }
    }

    /**
     * Draws nothing unless shown. The horizontal line starts at the view's x property and stops
     * padding short of the right edge. The vertical line runs from the top to the bottom property.
     */
    public override fun onDraw(canvas: Canvas) {
        if (!isNeedToShow) return
        val startX = x
        val endX = x + width
        val topY = 0f
        canvas.drawLine(startX, lineY, endX - padding, lineY, linePaint)

        canvas.drawLine(lineX, topY, lineX, bottom.toFloat(), linePaint)

        priceRect.set(endX - rectWidth,
            lineY - rectHeight / 2,
            endX - padding,
            lineY + rectHeight / 2)
        canvas.drawRoundRect(priceRect, cornerRadius, cornerRadius, boxPaint)
        // Prices of 10000 or more show as rounded integers (12345.6 gives "12346"); smaller ones
        // get one decimal (87.26 gives "87.3").
        val priceStr = if (priceValue >= 10000) {
            priceValue.roundToInt().toString()
        } else "%.1f".format(priceValue)
        canvas.drawText(priceStr, priceRect.left + textPadding, lineY + padding, textPaint)

        if (dateText != "") {
            // The box starts dateOffset left of the line and is clamped at 0; e.g. lineX 50 with a
            // 102 px offset starts at 0.
            var start = lineX - dateOffset
            if (start < 0 ) start = 0f
            val end = start + dateWidth
            dateRect.set(start,
                rectTop(isDateLabelMiddle) - rectHeight * 7 / 10,
                end,
                rectTop(isDateLabelMiddle) + rectHeight * 3 / 10)
            canvas.drawRoundRect(dateRect, cornerRadius, cornerRadius, boxPaint)
            canvas.drawText(dateText, start + textPadding, rectTop(isDateLabelMiddle), textPaint)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (combinedChart != null && dataList.isNotEmpty()) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    controllerScrollViewPager?.canScroll = false
                    downX = event.x
                    atRightEnd = ceil(combinedChart!!.xChartMax) == ceil(combinedChart!!.highestVisibleX)
                    atLeftEnd = ceil(combinedChart!!.xChartMin) == ceil(combinedChart!!.lowestVisibleX)
                }
                MotionEvent.ACTION_CANCEL,
                MotionEvent.ACTION_UP,
                -> {
                    isLongPressed = false
                    controllerScrollViewPager?.canScroll = true
                }
                MotionEvent.ACTION_MOVE -> {
                    if (atRightEnd && downX > event.x) {
                        controllerScrollViewPager?.canScroll = true
                    } else if (atLeftEnd && downX < event.x) {
                        controllerScrollViewPager?.canScroll = true
                    }
                    if (isLongPressed) snapToCandle(event)
                    else {
                        lastMotion?.run {
                            updateHighLight(this)
                        }
                    }
                }
            }

            if (!isLongPressed) combinedChart?.dispatchTouchEvent(event)
            return gestureDetector.onTouchEvent(event)
        } else return gestureDetector.onTouchEvent(event)
    }

    fun setControllerScrollViewPager(viewGroup: ControlScrollViewPager) {
        controllerScrollViewPager = viewGroup
    }

    /**
     * Uses the same formats as changePosition; any other length leaves the previous text in place.
     */
    fun setDateText(date: String) {
        if (date.length >= 8) {
            dateText = "%s/%s/%s".format(
                date.substring(0, 4),
                date.substring(4, 6),
                date.substring(6, 8)
            )
        } else if (date.length == 6) {
            dateText = "%s/%s".format(date.substring(0, 4), date.substring(4, 6))
        }
    }

    fun setDateTextIsMiddle(isMid: Boolean) {
        isDateLabelMiddle = isMid
    }

    /**
     * Only applies while isDateLabelMiddle is false.
     */
    fun setRectVerticalBias(bias: Float) {
        rectVerticalBias = bias
    }

    /**
     * Recomputes the highlight from the stored pointer once the chart stops moving; does nothing
     * if there is none or the crosshair is hidden.
     */
    fun onChartMoveAnimationEnd() {
        lastMotion?.run {
            updateHighLight(this)
        }
    }

    /**
     * Re-reads the candle under the stored pointer so the crosshair reflects updated values.
     */
    fun updateTodayData() {
        lastMotion?.run {
            updateHighLight(this)
        }
    }


    interface IOnHighLightViewVisibleChange {
        fun onVisibleChange(isVisible: Boolean)
    }

    companion object
}
