/*
 * Draws the Y-axis labels colored by index, and marks indices 4 and 12 as limit rows: white text
 * over a filled box. A local Paint made on each call holds the box color, while mAxisLabelPaint
 * holds the text color.
 */
package com.privovio.dalbetix.view.stock.tabfragment.trend.trendchart

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.renderer.YAxisRenderer
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.ViewPortHandler

class TrendChartYAxisRendererByLimitPrice(
    viewPortHandler: ViewPortHandler,
    yAxis: YAxis,
    trans: Transformer
) : YAxisRenderer(viewPortHandler, yAxis, trans) {
    override fun drawYLabels(
        c: Canvas?,
        fixedPosition: Float,
        positions: FloatArray?,
        offset: Float
    ) {
        val from = mYAxis.mEntryCount
        val paint = Paint()
        paint.style = Paint.Style.FILL

        var isLimitColumn: Boolean
        var text: String
        var textY: Float

        for (i in 0 until from) {
            isLimitColumn = false
            text = mYAxis.getFormattedLabel(i)
            // 12 is tested before i >= 9, so it gets a box and not LINE_RED, and i == 4 comes
            // after i > 4. The net result is red for 9 to 11 and 13 up, white for 8, green for 5
            // to 7, and VOLUME_TEXT_COLOR for 0 to 3.
            when {
                i == 12 -> {
                    isLimitColumn = true
                    paint.color = TrendChartManager.LIMIT_UP_RED
                }
                i >= 9 -> mAxisLabelPaint.color = TrendChartManager.LINE_RED
                i == 8 -> mAxisLabelPaint.color = Color.WHITE
                i > 4 -> mAxisLabelPaint.color = TrendChartManager.LINE_GREEN
                i == 4 -> {
                    isLimitColumn = true
                    paint.color = TrendChartManager.LIMIT_DOWN_GREEN
                }
                else -> mAxisLabelPaint.color = TrendChartManager.VOLUME_TEXT_COLOR
            }

            if (isLimitColumn) {
                // The limit branches only set the box paint, so the label color is set here.
                mAxisLabelPaint.color = Color.WHITE

                textY = (positions?.get(i * 2 + 1) ?: 0.toFloat()) + offset
                val textWidth = mAxisLabelPaint.measureText(text)
                val textheightUp = mAxisLabelPaint.textSize
                // The box covers the text width to the left of fixedPosition, with 5 px margins:
                // fixedPosition 100, textY 200, width 40 and textSize 30 give (55, 170, 105, 205).
                c?.drawRect(
                    fixedPosition - textWidth - 5, textY - textheightUp, fixedPosition + 5,
                    textY + 5, paint
                )
            }

            c?.drawText(text, fixedPosition, (positions?.get(i * 2 + 1) ?: 0.toFloat()) + offset, mAxisLabelPaint)
        }
    }

    companion object
}
