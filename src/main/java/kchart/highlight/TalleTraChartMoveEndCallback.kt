/*
 * Does the same for a TalleTraKLineChart: when a move ends, it passes that event to the chart's
 * highlight line view.
 */
package kchart.highlight

import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.moduleview.CommonKChartHighLightLineView
import com.privovio.dalbetix.view.moduleview.TalleTraKLineChart

/**
 * K 線圖結束移動 lambda
 */
class TalleTraChartMoveEndCallback (private val chart : TalleTraKLineChart) : () -> Unit {
    override fun invoke() {
        // The view is looked up by id on every call.
        chart.findViewById<CommonKChartHighLightLineView>(R.id.commonKChartHighLightView).onChartMoveAnimationEnd()
    }
}
