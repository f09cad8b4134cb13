/* Stand-in for the chart library MPAndroidChart, which no registry reached here serves: a plain
 * renderer that keeps the data it is given and draws it simply. Only the members the app calls. */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.CandleDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws each candle: a shadow line from low to high and a body from open to close. */
public class CandleStickChartRenderer extends BarLineScatterCandleBubbleRenderer {
    protected CandleDataProvider mChart;

    public CandleStickChartRenderer(CandleDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    @Override
    public void drawData(Canvas c) {
        CandleData data = mChart.getCandleData();
        if (data == null) return;
        for (ICandleDataSet set : data.getDataSets()) {
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            for (int i = 0; i < set.getEntryCount(); i++) {
                CandleEntry e = set.getEntryForIndex(i);
                float[] pts = {e.getX(), e.getHigh(), e.getX(), e.getLow(), e.getX() - 0.4f, e.getOpen(), e.getX() + 0.4f, e.getClose()};
                trans.pointValuesToPixel(pts);
                int color = e.getClose() > e.getOpen() ? set.getIncreasingColor()
                        : e.getClose() < e.getOpen() ? set.getDecreasingColor() : set.getNeutralColor();
                mRenderPaint.setColor(set.getShadowColorSameAsCandle() ? color : set.getShadowColor());
                c.drawLine(pts[0], pts[1], pts[2], pts[3], mRenderPaint);
                mRenderPaint.setColor(color);
                c.drawRect(pts[4], Math.min(pts[5], pts[7]), pts[6], Math.max(pts[5], pts[7]) + 1f, mRenderPaint);
            }
        }
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
    }
}
