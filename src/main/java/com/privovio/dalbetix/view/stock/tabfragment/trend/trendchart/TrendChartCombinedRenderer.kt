/*
 * Rebuilds a CombinedChart's list of sub-renderers in the chart's draw order, adding a renderer
 * only for data types the chart actually holds. Line data gets TrendChartLineRenderer, and bar,
 * bubble, candle and scatter data keep the library's stock renderers. The resulting mRenderers
 * list is what the inherited combined renderer walks when it draws.
 */
package com.privovio.dalbetix.view.stock.tabfragment.trend.trendchart

import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.renderer.BarChartRenderer
import com.github.mikephil.charting.renderer.BubbleChartRenderer
import com.github.mikephil.charting.renderer.CandleStickChartRenderer
import com.github.mikephil.charting.renderer.CombinedChartRenderer
import com.github.mikephil.charting.renderer.ScatterChartRenderer
import com.github.mikephil.charting.utils.ViewPortHandler

/**
 * Combined Chart Renderer
 *
 */
internal class TrendChartCombinedRenderer(
    chart: CombinedChart,
    animator: ChartAnimator,
    viewPortHandler: ViewPortHandler
) : CombinedChartRenderer(chart, animator, viewPortHandler) {

    /**
     * 從第三方CombinedChartRenderer複製過來，只修改不同Renderer object的生成
     * 在Renderer組合中使用內部客製Renderer
     * @see TrendChartLineRenderer
     */
    override fun createRenderers() {
        // The list is emptied first so that calling createRenderers again, for example after the
        // chart's data changes, rebuilds the list instead of appending duplicates.
        mRenderers.clear()
        // mChart.get() can yield null once the chart is gone, and the safe cast also yields null
        // for a chart of another type. In either case the list is simply left empty.
        val chart: CombinedChart? = mChart.get() as? CombinedChart?
        if (chart != null) {
            // Renderers are added in drawOrder sequence, so a renderer added later paints over the
            // ones before it.
            for (drawDataBase: CombinedChart.DrawOrder? in chart.drawOrder) {
                when (drawDataBase) {
                    CombinedChart.DrawOrder.BAR -> {
                        // An order entry whose data type is absent adds nothing. A chart with only
                        // line data therefore ends up with a single renderer.
                        if (chart.barData != null) {
                            mRenderers.add(
                                BarChartRenderer(
                                    chart,
                                    mAnimator,
                                    mViewPortHandler
                                )
                            )
                        }
                    }
                    CombinedChart.DrawOrder.BUBBLE -> {
                        if (chart.bubbleData != null) {
                            mRenderers.add(
                                BubbleChartRenderer(
                                    chart,
                                    mAnimator,
                                    mViewPortHandler
                                )
                            )
                        }
                    }
                    CombinedChart.DrawOrder.LINE -> {
                        if (chart.lineData != null) {
                            // Line data is the only case that uses a custom renderer. It routes
                            // the chart's line sets through the drawLinear and drawLinearFill
                            // overrides.
                            mRenderers.add(TrendChartLineRenderer(chart, mAnimator, mViewPortHandler))
                        }
                    }
                    CombinedChart.DrawOrder.CANDLE -> {
                        if (chart.candleData != null) {
                            mRenderers.add(
                                CandleStickChartRenderer(
                                    chart,
                                    mAnimator,
                                    mViewPortHandler
                                )
                            )
                        }
                    }
                    CombinedChart.DrawOrder.SCATTER -> {
                        if (chart.scatterData != null) {
                            mRenderers.add(
                                ScatterChartRenderer(
                                    chart,
                                    mAnimator,
                                    mViewPortHandler
                                )
                            )
                        }
                    }
                }
            }
        }
    }
}
