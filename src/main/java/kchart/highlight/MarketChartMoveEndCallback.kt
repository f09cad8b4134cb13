/*
 * Callback run with no arguments that tells the highlight line view inside the given chart that
 * its move animation has ended.
 */
package kchart.highlight

import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.moduleview.CommonKChartHighLightLineView
import com.privovio.dalbetix.view.moduleview.MarketKLineChart

/**
 * K 線圖結束移動 lambda
 */
class MarketChartMoveEndCallback (private val chart : MarketKLineChart) : () -> Unit {

    override fun invoke() {
        // The view is looked up by id on every call.
        chart.findViewById<CommonKChartHighLightLineView>(R.id.commonKChartHighLightView).onChartMoveAnimationEnd()
    }
}
