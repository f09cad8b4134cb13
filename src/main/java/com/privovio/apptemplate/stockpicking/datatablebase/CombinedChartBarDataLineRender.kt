/*
 * Rebuilds the combined chart's sub-renderers so bars use BarChartLineHighlightRenderer, while
 * other kinds of data keep the library's stock renderers. Renderers are made in the chart's draw
 * order, one for each listed kind that has data. getBarChartLineHighlightRenderer lets callers
 * reach the bar renderer, for example to set its stroke width. It finds one only after
 * createRenderers has run with bar data present.
 */
package com.privovio.apptemplate.stockpicking.datatablebase

import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.renderer.BubbleChartRenderer
import com.github.mikephil.charting.renderer.CandleStickChartRenderer
import com.github.mikephil.charting.renderer.CombinedChartRenderer
import com.github.mikephil.charting.renderer.LineChartRenderer
import com.github.mikephil.charting.renderer.ScatterChartRenderer
import com.github.mikephil.charting.utils.ViewPortHandler

/**
 * render bar line 高亮
 */
class CombinedChartBarDataLineRender(
    chart: CombinedChart,
    animator: ChartAnimator,
    viewPortHandler: ViewPortHandler) : CombinedChartRenderer(chart, animator, viewPortHandler) {

    override fun createRenderers() {

        // Emptying the list first keeps repeated calls from stacking duplicate renderers.
        mRenderers.clear()

        // mChart is a weak reference. If the chart is gone, the method returns and leaves the list
        // empty.
        val chart: CombinedChart = mChart.get() as CombinedChart? ?: return
        val orders: Array<CombinedChart.DrawOrder> = chart.drawOrder

        // The list order is the draw order, so renderers added later paint over earlier ones.
        for (order in orders) {

            when (order) {
                // Only kinds with data get a renderer. A chart with just bar and line data ends up
                // with two.
                CombinedChart.DrawOrder.BAR -> if (chart.barData != null) mRenderers.add(
                    BarChartLineHighlightRenderer(
                        chart,
                        mAnimator,
                        mViewPortHandler
                    )
                )
                CombinedChart.DrawOrder.BUBBLE -> if (chart.bubbleData != null) mRenderers.add(
                    BubbleChartRenderer(
                        chart,
                        mAnimator,
                        mViewPortHandler
                    )
                )
                CombinedChart.DrawOrder.LINE -> if (chart.lineData != null) mRenderers.add(
                    LineChartRenderer(
                        chart,
                        mAnimator,
                        mViewPortHandler
                    )
                )
                CombinedChart.DrawOrder.CANDLE -> if (chart.candleData != null) mRenderers.add(
                    CandleStickChartRenderer(
                        chart,
                        mAnimator,
                        mViewPortHandler
                    )
                )
                CombinedChart.DrawOrder.SCATTER -> if (chart.scatterData != null) mRenderers.add(
                    ScatterChartRenderer(
                        chart,
                        mAnimator,
                        mViewPortHandler
                    )
                )
            }
        }
    }

    fun getBarChartLineHighlightRenderer(): BarChartLineHighlightRenderer? {
        var renderer: BarChartLineHighlightRenderer ?= null
        // Scans every renderer and keeps the last match. It returns null if there is no bar
        // renderer.
        for (dataRenderer in mRenderers) {
            if (dataRenderer is BarChartLineHighlightRenderer){
                renderer = dataRenderer
            }
        }
        return renderer
    }
}
