/*
 * Formats volume-axis labels; values above 100000 are shown in thousands with a K suffix and fewer
 * decimals as the number grows.
 */
package com.privovio.dalbetix.view.stock.tabfragment.dayk.kchart

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter

class StockVolumeYAxisFormatter : IAxisValueFormatter {
    override fun getFormattedValue(value: Float, axis: AxisBase?): String = when{
        value > 100 * 1000 ->{
            val volume = value / 1000
            var count = 0
            // 算成交量是幾位數的, 用來產生小數點位數的字串
            var c = volume
            // For example, 250000 gives volume 250, divided three times down to 0.25, so count is
            // 3 and the label is 250.0K; when count is above 4, no decimals are shown.
            while (c > 1){
                count++
                c/=10f
            }
            if(count > 4){
                "${String.format("%.0f",volume)}K"
            }else{
                "${String.format("%.${4 - count}f",volume)}K"
            }
        }
        else ->{
            "${String.format("%.0f",value)}"
        }
    }
}
