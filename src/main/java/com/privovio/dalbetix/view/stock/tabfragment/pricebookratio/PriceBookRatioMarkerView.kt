/*
 * Shows the highlighted bar's value inside a chart marker. When a point is highlighted,
 * setTextAction looks up the matching entry in the data of the chart held in chartView. It then
 * writes that entry's y value into the search-value text view through a string template.
 */
package com.privovio.dalbetix.view.stock.tabfragment.pricebookratio

import android.content.Context
import android.widget.TextView
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.stock.tabfragment.datatablebase.DataTableMarkerView
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight

class PriceBookRatioMarkerView(
    context: Context,
    resId: Int,
    rightStartPercent: Float = 0.541f,
    leftStartPercent: Float = 0.08f,
    highPercent: Float = 0.24f
) : DataTableMarkerView(context, resId, rightStartPercent, leftStartPercent, highPercent) {

    val searchValueTextView = findViewById<TextView>(R.id.earnings_per_share_search_value_textView)
    
    /**
     * This only acts when chartView, which the host sets, is a CombinedChart; the chart argument
     * is ignored. If the chart has zero data sets, the previous text is left unchanged.
     */
    override fun setTextAction(
        e: Entry?,
        highlight: Highlight?,
        chart: CombinedChart?
    ) {
        (chartView as? CombinedChart)?.let { combinedChart ->
            if (combinedChart.data?.dataSetCount == 0) {
                return
            }
            // The entry's y is the bar height that the fragment built from priceBookRatio.
            val entry = combinedChart.data.getEntryForHighlight(highlight)
            searchValueTextView.text =
                resources.getString(R.string.earnings_per_share_search_value_template, entry.y)
        }
    }
}
