/*
 * Maps X values to hour labels. A value under 30 gives "09:00", and the open ranges 60–90,
 * 120–150, 180–210 and 240–270 give 10:00 to 13:00. Any other value, such as 60 or 100, gives an
 * empty label.
 */
package com.privovio.dalbetix.view.stock.tabfragment.trend.trendchart

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter

class XAxisValueFormatter : IAxisValueFormatter {
    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
        return when {
            value < 30 -> "09:00"
            value < 90 && value > 60 -> "10:00"
            value < 150 && value > 120 -> "11:00"
            value < 210 && value > 180 -> "12:00"
            value < 270 && value > 240 -> "13:00"
            else -> ""
        }
    }
}
