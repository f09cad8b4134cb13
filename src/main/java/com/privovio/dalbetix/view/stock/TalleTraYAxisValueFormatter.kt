/*
 * Labels the volume area of a Y axis, and shows all other values as two-decimal numbers.
 */
package com.privovio.dalbetix.view.stock

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import kotlin.math.ceil

class TalleTraYAxisValueFormatter(
    private val maxVolume: Double,
    private val maxY: Double,
    private val minY: Double
) : IAxisValueFormatter {

    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
        // Values up to just above maxY map from minY..maxY onto 0..maxVolume and are rounded up,
        // e.g. minY 10, maxY 20, maxVolume 500 and value 15 give "250".
        if (value.toDouble() <= maxY || value.toDouble() - maxY < 0.01) {
            val rawVolume = value.toDouble() - minY
            val range = maxY - minY
            return if (range != 0.0) {
                "${"%.0f".format(ceil((rawVolume / range) * maxVolume))}"
            } else {
                "0"
            }
        } else {
            return "${
                    "%.2f".format(value)
            }"

        }
    }

}
