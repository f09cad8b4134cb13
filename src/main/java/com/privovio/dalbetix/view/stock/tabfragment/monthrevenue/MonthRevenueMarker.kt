/*
 * Chart marker for the month-revenue chart that fills two text views when a point is highlighted.
 * The constructor passes its placement fractions straight to DataTableMarkerView. setTextAction
 * reads the base class's chartView, not its combinedChart argument, and acts only when that view
 * is a CombinedChart. The rate text comes from the highlight's y value. The revenue text comes
 * from the first bar data set's entry at the highlighted x, scaled by 1/100000, with decimals
 * chosen by magnitude.
 */
package com.privovio.dalbetix.view.stock.tabfragment.monthrevenue

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import com.privovio.dalbetix.R
import com.privovio.dalbetix.utils.FormatMethod
import com.privovio.dalbetix.view.stock.tabfragment.datatablebase.DataTableMarkerView
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import kotlin.math.abs
import kotlin.math.log10

@SuppressLint("ViewConstructor")
class MonthRevenueMarker(
    context: Context,
    resId: Int,
    rightStartPercent: Float = 0.5413f,
    leftStartPercent: Float = 0.1013f,
    highPercent: Float = 24f / 100f,
) : DataTableMarkerView(
    context,
    resId,
    rightStartPercent,
    leftStartPercent,
    highPercent
) {

    companion object

    private val valueTextView: TextView = findViewById(R.id.month_revenue_value_textView)
    private val yearIncreaseRateTextView: TextView =
        findViewById(R.id.month_revenue_year_increase_rate_value_textView)

    override fun setTextAction(e: Entry?, highlight: Highlight?, combinedChart: CombinedChart?) {
        (chartView as? CombinedChart)?.let { chart ->
            val combinedData = chart.data
            // If the chart has no data sets or no bar entry at the highlighted x, the method
            // returns and the previous texts stay shown. A null highlight is treated as x = 0.
            if (combinedData.dataSetCount == 0) return
            val dataSet = (chart.data.barData.getDataSetByIndex(0) as IBarDataSet)
            // When several bar entries share this x, only the first is used.
            val barData = dataSet.getEntriesForXValue(highlight?.x ?: 0f).firstOrNull() ?: return
            yearIncreaseRateTextView.text = FormatMethod.formatAtLeastFour(highlight?.y ?: 0f)
            val value = barData.y / 100000
            // This is the log10 of the absolute scaled value, so negative values are formatted
            // like positive ones. Zero is forced to 1, so it prints "0". For example, y =
            // 12,345,678 gives 123.46, log10 ≈ 2.09, and the text "123". y = 500,000 gives 5,
            // log10 ≈ 0.70, and the text "5.0".
            val layerCount = abs(value).let {
                if (it == 0f) {
                    1f
                } else {
                    log10(it.toDouble()).toFloat()
                }
            }
            // Values of at least 10 are shown without decimals
            val formatString = if (layerCount >= 1f) {
                "%.0f"
            } else {
                "%.1f"
            }
            valueTextView.text = formatString.format(value)
        }
    }
}
