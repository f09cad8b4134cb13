/*
 * Shows a chart marker that fills six price text views with the y values at the highlighted x,
 * then places itself beside the plot's horizontal center instead of at the touch point. The chart
 * calls refreshContent for each new highlight, which fills the texts through setTextAction and
 * valueTextAt. It then asks getOffsetForDrawingAtPoint where to draw, and that method mutates and
 * returns the one shared MPPointF kept in offset.
 */
package com.privovio.dalbetix.view.stock.tabfragment.river.riverchart

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import com.privovio.dalbetix.R
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF

@SuppressLint("ViewConstructor")
class RiverChartMarkerView constructor(context: Context, resId: Int = R.layout.layout_river_chart_marker_view) : MarkerView(context, resId) {

    // 閉盤參考價(左)
    private val leftOffsetRatio = 0.0413f

    // 閉盤參考價(右)
    private val rightOffsetRatio = 0.3987f

    private val closedPriceView = findViewById<TextView>(R.id.text_view_closed_price)

    private val overEstimatePriceView = findViewById<TextView>(R.id.over_estimate_price_textView)

    private val watchPriceView = findViewById<TextView>(R.id.watch_price_textView)

    private val reasonablePriceView = findViewById<TextView>(R.id.reasonable_price_textView)

    private val safePriceView = findViewById<TextView>(R.id.safe_price_textView)

    private val underEstimatePriceView = findViewById<TextView>(R.id.text_view_under_estimate_price)

    /**
     * One instance reused across calls; when no chart is attached it keeps the previous offset.
     */
    private var offset = MPPointF()

    /**
     * With a single data set only the closed price is known and the five band prices show "-".
     * Otherwise data sets 0 to 5 are read as under estimate, safe, reasonable, watch, over
     * estimate and closed price, so the chart must add them in that order.
     */
    private fun setTextAction(highlight: Highlight?) {
        val chart = chartView
        val data = chart.data

        if (data.dataSetCount == 1) {
            val closedValue = valueTextAt(0, highlight)
            closedPriceView.text = context.getString(R.string.river_chart_closed_price, closedValue)
            underEstimatePriceView.text = context.getString(R.string.river_chart_under_estimate_price, "-")
            safePriceView.text = context.getString(R.string.river_chart_safe_price, "-")
            reasonablePriceView.text = context.getString(R.string.river_chart_reasonable_price, "-")
            watchPriceView.text = context.getString(R.string.river_chart_watch_price, "-")
            overEstimatePriceView.text = context.getString(R.string.river_chart_over_estimate_price, "-")

        } else {
            val underValue = valueTextAt(0, highlight)
            underEstimatePriceView.text = context.getString(R.string.river_chart_under_estimate_price, underValue)
            val safeValue = valueTextAt(1, highlight)
            safePriceView.text = context.getString(R.string.river_chart_safe_price, safeValue)
            val reasonableValue = valueTextAt(2, highlight)
            reasonablePriceView.text = context.getString(R.string.river_chart_reasonable_price, reasonableValue)
            val watchValue = valueTextAt(3, highlight)
            watchPriceView.text = context.getString(R.string.river_chart_watch_price, watchValue)
            val overValue = valueTextAt(4, highlight)
            overEstimatePriceView.text = context.getString(R.string.river_chart_over_estimate_price, overValue)
            val closedValue = valueTextAt(5, highlight)
            closedPriceView.text = context.getString(R.string.river_chart_closed_price, closedValue)
        }
    }

    /**
     * Finds one data set's entries at the highlighted x (x 0 when there is no highlight) and
     * returns the first one's y as text. Returns "-" when the chart, data, data set or match is
     * missing.
     */
    private fun valueTextAt(dataSetIndex: Int, highlight: Highlight?): String {
        val entry = chartView?.data?.getDataSetByIndex(dataSetIndex)?.getEntriesForXValue(highlight?.x ?: 0f)
        if (entry.isNullOrEmpty()) {
            return "-"
        }
        return entry.first().y.toString()
    }

    override fun getOffsetForDrawingAtPoint(posX: Float, posY: Float): MPPointF {
        val chart = chartView
        val width = width.toFloat()
        val height = height.toFloat()
        chart?.let {
            val charWidthNoPadding = (chart.width - chart.extraLeftOffset - chart.extraRightOffset).toInt()
            // Center of the plot area in pixels: chart width 1000 with extra offsets 20 left and
            // 30 right gives width 950 and center 495.
            val charWidthCenter = ((charWidthNoPadding * 0.5f) + chart.extraLeftOffset).toInt()
            // 計算左右邊的 x offset
            if (posX < charWidthCenter) {
                // 計算 charWidthCenter 之後的偏移量
                val x = charWidthNoPadding * leftOffsetRatio
                // A touch left of center puts the marker's left edge just right of center: with
                // width 1000 and no extra offsets, posX 200 gives 500 + 41.3 - 200 = 341.3, so the
                // left edge lands at 541.3.
                offset.x = (charWidthCenter + x) - posX
            } else {
                // 計算 charWidthCenter 之前的偏移量
                val x = charWidthNoPadding * rightOffsetRatio
                // A touch right of center moves the marker left of center: posX 700 gives 500 -
                // 398.7 - 700 = -598.7, so the left edge lands at 101.3.
                offset.x = (charWidthCenter - x) - posX
            }

            // y 會貼著圖片
            offset.y = chart.height * highPercent - posY
        }

        // 邊緣修改
        if (posX + offset.x < 0) {
            // Keeps the marker inside the chart: the left edge is pinned to 0, or else the right
            // edge is pinned to the chart width. The same is done vertically below.
            offset.x = 0f - posX
        } else if (chart != null && posX + width + offset.x > chart.width) {
            offset.x = (chart.width - posX - width)
        }

        if (posY + offset.y < 0) {
            offset.y = 0f - posY
        } else if (chart != null && posY + height + offset.y > chart.height) {
            offset.y = (chart.height - posY - height)
        }

        return offset
    }

    override fun refreshContent(e: Entry?, highlight: Highlight?) {
        // Texts are set before the base call, so the base works on the updated view.
        setTextAction(highlight)
        super.refreshContent(e, highlight)
    }

    companion object {
        // 閉盤參考價高度
        const val highPercent = 0.24f

        // 端點的位置估計價(左)
        const val leftStartPercent = 0.1013f

        // 端點的位置估計值(右)
        const val rightStartPercent = 0.5413f
    }
}
