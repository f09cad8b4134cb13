/*
 * Draws the Y-axis labels with a color chosen by label index. For each of mYAxis.mEntryCount
 * labels it recolors the shared mAxisLabelPaint, then draws the formatted text at fixedPosition.
 */
package com.privovio.dalbetix.view.stock.tabfragment.trend.trendchart

import android.graphics.Canvas
import android.graphics.Color
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.renderer.YAxisRenderer
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.ViewPortHandler

class TrendChartYAxisRendererByDealPrice(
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
        for (i in 0 until from) {
            val text = mYAxis.getFormattedLabel(i)
            // Index 9 and up is red, 8 is white, 4 to 7 are green and 0 to 3 are yellow.
            if (i >= 9) mAxisLabelPaint.color = Color.RED
            else if (i == 8) mAxisLabelPaint.color = Color.WHITE
            else if (i >= 4) mAxisLabelPaint.color = Color.GREEN
            else mAxisLabelPaint.color = Color.YELLOW

            // positions holds x,y pairs, so i * 2 + 1 is label i's y; null positions put every
            // label at offset alone.
            c?.drawText(text, fixedPosition, (positions?.get(i * 2 + 1) ?: 0.toFloat()) + offset, mAxisLabelPaint)
        }
    }

    companion object
}
