/*
 * Formats Y values as volumes. Up to maxY plus 0.01, a value maps linearly from minY..maxY onto
 * 0..maxVolume and is rounded up. Higher values print with two decimals.
 */
package com.privovio.dalbetix.view.stock.tabfragment.trend.trendchart

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter

class YAxisValueFormatter : IAxisValueFormatter {

    var maxY = 0.toDouble()
    var minY = 0.toDouble()
    var maxVolume: Double = 0.toDouble()

    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
        if ((value <= maxY) || ((value - maxY) < 0.01)) {
            val valueLeft = value - minY
            val totalLeft = maxY - minY

            if (totalLeft == 0.toDouble()) {
                return "0"
            }
            val percent = (valueLeft / totalLeft)
            val volume = percent * maxVolume
            // With minY 10, maxY 20 and maxVolume 500, the value 15.01 gives 250.5, which prints
            // as 251.
            val volumeInt = Math.ceil(volume).toInt() // 無條件進位
            return String.format("%d", volumeInt)
        }

        return String.format("%.2f", value)
    }
}
