/*
 * Draws a line data set's fill as the band between its own line and a boundary line supplied by
 * the set's RiverFillFormatter, rather than down to a fixed level. The visible index range is
 * split into chunks. Each chunk becomes one closed path that is converted to pixels and painted
 * with the set's drawable or color.
 */
package com.privovio.dalbetix.view.stock.tabfragment.river.riverchart

import android.graphics.Canvas
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.renderer.BarLineScatterCandleBubbleRenderer
import com.github.mikephil.charting.renderer.LineChartRenderer
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.ViewPortHandler

/**
 * 自訂 fill 的渲染器
 */
class RiverChartRenderer(chart: LineDataProvider, animator: ChartAnimator, viewPortHandler: ViewPortHandler)
    : LineChartRenderer(chart, animator, viewPortHandler) {
    override fun drawLinearFill(c: Canvas, dataSet: ILineDataSet, trans: Transformer, bounds: BarLineScatterCandleBubbleRenderer.XBounds) {
        val filled = mGenerateFilledPathBuffer

        val startingIndex = bounds.min
        val endingIndex = startingIndex + bounds.range
        // Chunks of 128 indices share their end index with the next chunk's start. For example,
        // min 0 and range 300 give [0,128], [128,256] and [256,300], and the next start, 384,
        // passes 300 and ends the loop.
        val indexInterval = 256 / 2
        var currentStartIndex = 0
        var currentEndIndex: Int
        var iterations = 0
        do {
            currentStartIndex = startingIndex + iterations * indexInterval
            currentEndIndex = currentStartIndex + indexInterval
            currentEndIndex = if (currentEndIndex > endingIndex) endingIndex else currentEndIndex
            if (currentStartIndex <= currentEndIndex) {
                // get the filling position
                val fillLineBoundary = (dataSet.fillFormatter as RiverFillFormatter).getFillLineBoundary()
                val phaseY = mAnimator.phaseY
                filled.reset()
                var entry = dataSet.getEntryForIndex(currentStartIndex)
                // The path starts on the boundary at the first x, rises to the line and follows it
                // forward, then returns backward along the boundary. All y values are scaled by
                // the animation phase.
                filled.moveTo(entry.x, fillLineBoundary[currentStartIndex].y * phaseY)
                filled.lineTo(entry.x, entry.y * phaseY)
                // create a new path
                for (x in currentStartIndex + 1..currentEndIndex) {
                    entry = dataSet.getEntryForIndex(x)
                    filled.lineTo(entry.x, entry.y * phaseY)
                }
                // 填滿剩下的空間
                for (x in currentEndIndex downTo currentStartIndex + 1) {
                    entry = fillLineBoundary[x]
                    filled.lineTo(entry.x, entry.y * phaseY)
                }
                trans.pathValueToPixel(filled)
                val drawable = dataSet.fillDrawable
                if (drawable != null) {
                    drawFilledPath(c, filled, drawable)
                } else {
                    drawFilledPath(c, filled, dataSet.fillColor, dataSet.fillAlpha)
                }
            }
            iterations++
        } while (currentStartIndex <= currentEndIndex)
    }
}
