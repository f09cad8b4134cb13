/*
 * Replaces the bar chart's usual highlight with a thin vertical line through the highlighted
 * entry, running the full content height. For each highlight it finds the data set and entry, maps
 * the entry to pixels, stores that point on the Highlight and draws the line.
 */
package com.privovio.apptemplate.stockpicking.datatablebase

import android.graphics.Canvas
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider
import com.github.mikephil.charting.renderer.BarChartRenderer
import com.github.mikephil.charting.utils.Utils
import com.github.mikephil.charting.utils.ViewPortHandler

/**
 * 高亮改為繪製垂直線
 */
class BarChartLineHighlightRenderer(
    chart: BarDataProvider,
    animator: ChartAnimator,
    viewPortHandler: ViewPortHandler) : BarChartRenderer(chart, animator, viewPortHandler) {

    /**
     * The setter takes dp and stores pixels. Reading the value back gives pixels, and setting 0.5f
     * gives the same result as the default.
     */
    var highlightStrokeWidth = Utils.convertDpToPixel(0.5f)
        set(value) {
            field = Utils.convertDpToPixel(value)
        }

    override fun drawHighlighted(c: Canvas, indices: Array<out Highlight>) {

        val barData = mChart.barData

        for (high in indices) {

            val set = barData.getDataSetByIndex(high.dataSetIndex)

            // Skips a highlight whose data set is missing or has highlighting turned off.
            if (set == null || !set.isHighlightEnabled)
                continue

            val e = set.getEntryForXValue(high.x, high.y)

            if (!isInBoundsX(e, set))
                continue

            val trans = mChart.getTransformer(set.axisDependency)

            // y is scaled by the animator phase, so the stored point follows the bar while it
            // grows; only x places the line.
            val position = trans!!.getPixelForValues(e.x, e.y * mAnimator.phaseY)
            // The pixel point stored on the Highlight is used later, for example to place a
            // marker.
            high.setDraw(position.x.toFloat(), position.y.toFloat())

            val lineStartXPosition = position.x.toFloat()
            mHighlightPaint.color = set.highLightColor
            mHighlightPaint.strokeWidth = highlightStrokeWidth
            // Clears any dash effect left on the shared highlight paint.
            mHighlightPaint.pathEffect = null

            if (set.isHighlightEnabled)
                c.drawLine(
                    lineStartXPosition,
                    mViewPortHandler.contentTop(),
                    lineStartXPosition,
                    mViewPortHandler.contentBottom(),
                    mHighlightPaint
                )
        }
    }
}
