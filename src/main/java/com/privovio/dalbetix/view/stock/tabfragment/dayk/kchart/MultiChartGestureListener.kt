/*
 * Keeps target combined charts panning and zooming with one source chart. On scale or translate,
 * the source's horizontal touch-matrix values are copied into each visible target. On gesture
 * start, fling deceleration stops on the source and on visible targets, so none drifts on alone.
 * On gesture end, the highlight callback runs half a second later. Nothing syncs until a source
 * chart is set.
 */
package com.privovio.dalbetix.view.stock.tabfragment.dayk.kchart

import android.graphics.Matrix
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.listener.BarLineChartTouchListener
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener

class MultiChartGestureListener : OnChartGestureListener {

    private var srcChart: CombinedChart? = null
    private val dstCharts = mutableListOf<CombinedChart>()
    var updateHighLightView: (() -> Unit)? = null

    // Copies the source chart's horizontal scale and translation to every visible target chart
    fun syncMatrices() {
        // Returns without changes when no source chart has been set.
        val srcMatrix: Matrix = srcChart?.viewPortHandler?.matrixTouch ?: return
        val srcVals = FloatArray(9)
        val dstVals = FloatArray(9)
        srcMatrix.getValues(srcVals)
        for (chart in dstCharts) {
            // Hidden targets are skipped, so they keep their old position until a later sync after
            // they become visible.
            if (chart.visibility == View.VISIBLE) {
                val dstMatrix = chart.viewPortHandler.matrixTouch
                dstMatrix.getValues(dstVals)
                // Only the X scale and X translation are overwritten, so each target keeps its own
                // vertical zoom and offset.
                dstVals[Matrix.MSCALE_X] = srcVals[Matrix.MSCALE_X]
                dstVals[Matrix.MTRANS_X] = srcVals[Matrix.MTRANS_X]
                dstMatrix.setValues(dstVals)
                // The viewport handler applies its limits to the new matrix and redraws the target
                // chart.
                chart.viewPortHandler.refresh(dstMatrix, chart, true)
            }
        }
    }

    fun setSrcChart(chart: CombinedChart) {
        srcChart = chart
    }

    fun addDstCharts(chart: CombinedChart) {
        dstCharts.add(chart)
    }

    fun removeDstChats(chart: CombinedChart) {
        dstCharts.remove(chart)
    }

    override fun onChartGestureStart(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {
        (srcChart?.onTouchListener as? BarLineChartTouchListener)?.stopDeceleration()
        for (chart in dstCharts) {
            if (chart.visibility == View.VISIBLE) {
                (chart.onTouchListener as? BarLineChartTouchListener)?.stopDeceleration()
            }
        }
    }

    override fun onChartGestureEnd(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {
        // Posted to the main looper; each gesture end posts its own callback, and none are
        // cancelled if gestures follow quickly.
        Handler(Looper.getMainLooper()).postDelayed({
            updateHighLightView?.invoke()
        }, 500)
    }

    override fun onChartLongPressed(me: MotionEvent?) {}

    override fun onChartDoubleTapped(me: MotionEvent?) {}

    override fun onChartSingleTapped(me: MotionEvent?) {}

    override fun onChartFling(me1: MotionEvent?, me2: MotionEvent?, velocityX: Float, velocityY: Float) {}

    override fun onChartScale(me: MotionEvent?, scaleX: Float, scaleY: Float) {
        syncMatrices()
    }

    override fun onChartTranslate(me: MotionEvent?, dX: Float, dY: Float) {
        syncMatrices()
    }
}
