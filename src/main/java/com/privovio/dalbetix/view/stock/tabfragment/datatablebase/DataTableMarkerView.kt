/*
 * Marker whose popup is placed at fixed fractions of the chart's content width and height rather
 * than beside the touch point. It goes right of centre for points in the left half and left of
 * centre otherwise, then is clamped inside the chart. Subclasses fill the text in setTextAction
 * before super.refreshContent measures the view.
 */
package com.privovio.dalbetix.view.stock.tabfragment.datatablebase

import android.annotation.SuppressLint
import android.content.Context
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF

@SuppressLint("ViewConstructor")
abstract class DataTableMarkerView(context: Context,resId:Int, rightStartPercent:Float, leftStartPercent:Float,private val highPercent:Float): MarkerView(context, resId) {
    companion object

    /**
     * Reused on every call, so a returned offset is overwritten by the next one.
     */
    private var offset: MPPointF = MPPointF()
    /**
     * Turns fractions measured from the left into distances from the centre, e.g. 0.75 gives 0.25
     * and 0.25 gives 0.25.
     */
    private val rightPercent = rightStartPercent - 0.5f
    private val leftPercent = 0.5f - leftStartPercent

    abstract fun setTextAction(e: Entry?, highlight: Highlight?, chart: CombinedChart?)

    override fun getOffsetForDrawingAtPoint(posX: Float, posY: Float): MPPointF {
        val chart = chartView
        val width = width.toFloat()
        val height = height.toFloat()

        // 扣除圖表左右額外偏移後計算內容寬度與中心
        chart?.let { it  ->
            val contentWidth = ((it.width - it.extraLeftOffset - it.extraRightOffset)).toInt()
            val contentMiddle = (it.extraLeftOffset + 0.5f*contentWidth).toInt()
            // The offset is relative to posX. E.g. contentWidth 1000, extraLeft 0, rightPercent
            // 0.25 and posX 200 give offset.x = 500 + 250 - 200 = 550, so the left edge lands at
            // 750.
            if (posX < contentMiddle) {
                offset.x =  contentMiddle + (contentWidth * rightPercent)-posX
            } else {
                offset.x =  contentMiddle - (contentWidth * leftPercent)-posX
            }

            // Puts the top edge at highPercent of the chart height.
            offset.y = (it.height * highPercent) - posY
        }

        // 避免超出圖表邊界
        if (posX + offset.x < 0) {
            offset.x = -posX
        }  else if (chart != null && posX + width + offset.x > chart.width) {
            offset.x = chart.width - posX - width
        }

        if (posY + offset.y < 0) {
            offset.y = -posY
        }   else if (chart != null && posY + height + offset.y > chart.height) {
            offset.y =  chart.height - posY - height
        }
        return offset
    }

    override fun refreshContent(e: Entry?, highlight: Highlight?) {
        // Text is set first so that the super call measures the view with it.
        setTextAction(e,highlight,chartView as? CombinedChart)
        super.refreshContent(e, highlight)
    }

}
