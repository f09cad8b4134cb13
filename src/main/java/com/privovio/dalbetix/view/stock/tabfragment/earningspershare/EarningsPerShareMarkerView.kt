/*
 * Draws the pop-up over a highlighted earnings-per-share bar and shows that bar's value through a
 * string template. The fragment must assign chartView before the marker is used, because
 * setTextAction reads the entry from the chart's CombinedData. The position percentages are passed
 * unchanged to DataTableMarkerView.
 */
package com.privovio.dalbetix.view.stock.tabfragment.earningspershare

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.stock.tabfragment.datatablebase.DataTableMarkerView
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight

@SuppressLint("ViewConstructor")
internal class EarningsPerShareMarkerView(
    context: Context,
    @LayoutRes resId: Int,
    rightStartPercent: Float = 0.541F,
    leftStartPercent: Float = 0.08F,
    highPercent: Float = 0.24F
) : DataTableMarkerView(context, resId, rightStartPercent, leftStartPercent, highPercent) {

    private val valueTextView =
        findViewById<TextView>(R.id.earnings_per_share_search_value_textView)

    override fun setTextAction(e: Entry?, highlight: Highlight?, combinedChart: CombinedChart?) {
        // Without a CombinedChart in chartView, the text is left as it was.
        val mChart = chartView as? CombinedChart ?: return
        // This returns only when data exists but has no data sets.
        if (mChart.data != null && mChart.data.dataSetCount == 0) {
            return
        }
        val combinedData = mChart.data as CombinedData
        // The entry is looked up from the highlight in the chart's data, not taken from the e
        // parameter.
        val dataList = combinedData.getEntryForHighlight(highlight)
        valueTextView.text = resources.getString(
            R.string.earnings_per_share_search_value_template,
            dataList.y
        )
    }
}
