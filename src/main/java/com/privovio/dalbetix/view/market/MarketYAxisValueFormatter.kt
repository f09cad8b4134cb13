/*
 * Formats left-axis labels for an MPAndroidChart chart, drawing volume in 億 on a price-scaled
 * axis.
 */
package com.privovio.dalbetix.view.market

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import kotlin.math.ceil

//處理手動在左軸指定文字（使用mpAndroid）
class MarketYAxisValueFormatter(
    private val maxVolume: Double,
    private val maxY: Double,
    private val minY: Double
) : IAxisValueFormatter {

    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
        val result = when {
            (value.toDouble() <= maxY) -> {
                // A flat price range would divide by zero below, so the label falls back to "0".
                if (maxY - minY == 0.0) return "0"
                // Maps the axis value linearly onto volume, e.g. minY 0, maxY 100, maxVolume 5e10,
                // value 50 gives percent 0.5, volume 2.5e10, and the label "250億".
                val percent = (value.toDouble() - minY) / (maxY - minY)
                val verticalVolume = ceil(maxVolume * percent)
                val decimalVerticalVolume = (verticalVolume / 100000000).toDouble()
                "${String.format("%.0f", decimalVerticalVolume)}億"
            }
            ((value.toDouble() - maxY) < 0.01) -> {
                // Values up to 0.01 above maxY reuse the volume formula, so float rounding at the
                // top gridline still gets a volume label.
                if (maxY - minY == 0.0) return "0"
                val percent = (value.toDouble() - minY) / (maxY - minY)
                val verticalVolume = ceil(maxVolume * percent)
                val decimalVerticalVolume = (verticalVolume / 100000000).toDouble()
                "${String.format("%.0f", decimalVerticalVolume)}億"
            }
            else -> {
                // Only values more than 0.01 above maxY reach here and show as plain numbers with
                // two decimals.
                String.format("%.2f", value)
            }
        }
        return result
    }
}
