/*
 * Overlays a LineChart and turns a long press into a drag-to-highlight gesture, passing other
 * touches straight to the chart. bindChart must be called first; until then, touches only reach
 * the gesture detector. The highlighting flag is shared by the long-press callback and
 * onTouchEvent, and scrollEnableListener is told whether an enclosing scroll may move.
 */
package com.privovio.dalbetix.view.stock.tabfragment.river.riverchart

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.core.view.GestureDetectorCompat
import com.github.mikephil.charting.charts.LineChart

/**
 * 主要負責串起手勢與LineChart
 */
class RiverHighLightLineView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    private var chart: LineChart? = null

    private var highlighting = false

    var scrollEnableListener: ((Boolean) -> Unit)? = null

    private val gestureDetector = GestureDetectorCompat(context, object : GestureDetector.SimpleOnGestureListener() {
        // Claiming the down event lets the detector see the rest of the gesture and report a long
        // press.
        override fun onDown(e: MotionEvent?): Boolean {
            return true
        }

        override fun onLongPress(e: MotionEvent?) {
            if (!highlighting) {
                highlighting = true
                // Replays the press event so the highlight appears at once, before any move.
                onTouchEvent(e)
            }
        }
    })

    fun bindChart(chart: LineChart, scrollEnableListener: (Boolean) -> Unit) {
        this.chart = chart
        this.scrollEnableListener = scrollEnableListener
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        chart?.let {
            when (event?.action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                    if (highlighting) {
                        val selected = chart?.getHighlightByTouchPoint(event.x, event.y)
                        chart?.highlightValue(selected, true)
                    }
                }
                MotionEvent.ACTION_UP -> {
                    highlighting = false
                    chart?.highlightValue(null, true)
                }
                // Cancel ends highlighting but, unlike up, leaves the last highlight shown.
                MotionEvent.ACTION_CANCEL -> {
                    highlighting = false
                }
            }
            // While highlighting, events are kept from the chart and scrolling is disabled.
            if (!highlighting) {
                chart?.dispatchTouchEvent(event)
                scrollEnableListener?.invoke(true)
            } else {
                scrollEnableListener?.invoke(false)
            }
            return gestureDetector.onTouchEvent(event)
        } ?: run {
            return gestureDetector.onTouchEvent(event)
        }
    }
}
