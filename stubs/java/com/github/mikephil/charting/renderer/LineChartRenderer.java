/* Stand-in for the chart library MPAndroidChart, which no registry reached here serves: a plain
 * renderer that keeps the data it is given and draws it simply. Only the members the app calls. */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws each line data set as straight segments, with its fill down to the fill formatter's line or the bottom. */
public class LineChartRenderer extends BarLineScatterCandleBubbleRenderer {
    protected LineDataProvider mChart;
    protected Canvas mBitmapCanvas;
    protected Path mGenerateFilledPathBuffer = new Path();

    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    @Override
    public void drawData(Canvas c) {
        LineData data = mChart.getLineData();
        if (data == null) return;
        mBitmapCanvas = c;
        for (ILineDataSet set : data.getDataSets()) {
            // Every visible set is drawn as straight segments whatever its mode, and not through a
            // separate bitmap, since mBitmapCanvas is simply the given canvas. The library also
            // draws cubic, horizontal bezier and stepped lines.
            if (set.isVisible() && set.getEntryCount() > 0) drawLinear(c, set);
        }
    }

    protected void drawLinear(Canvas c, ILineDataSet dataSet) {
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        mXBounds.set(mChart, dataSet);
        if (dataSet.isDrawFilledEnabled()) drawLinearFill(c, dataSet, trans, mXBounds);
        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setStrokeWidth(dataSet.getLineWidth());
        float[] points = new float[4];
        for (int j = mXBounds.min; j < mXBounds.min + mXBounds.range; j++) {
            Entry e = dataSet.getEntryForIndex(j);
            Entry next = dataSet.getEntryForIndex(j + 1);
            points[0] = e.getX();
            points[1] = e.getY() * mAnimator.getPhaseY();
            points[2] = next.getX();
            points[3] = next.getY() * mAnimator.getPhaseY();
            trans.pointValuesToPixel(points);
            mRenderPaint.setColor(dataSet.getColor(j));
            c.drawLines(points, mRenderPaint);
        }
    }

    protected void drawLinearFill(Canvas c, ILineDataSet dataSet, Transformer trans, XBounds bounds) {
        Path filled = mGenerateFilledPathBuffer;
        filled.reset();
        float fillMin = dataSet.getFillFormatter() != null
                ? dataSet.getFillFormatter().getFillLinePosition(dataSet, mChart) : dataSet.getYMin();
        Entry first = dataSet.getEntryForIndex(bounds.min);
        filled.moveTo(first.getX(), fillMin);
        for (int j = bounds.min; j <= bounds.min + bounds.range; j++) {
            Entry e = dataSet.getEntryForIndex(j);
            filled.lineTo(e.getX(), e.getY() * mAnimator.getPhaseY());
        }
        filled.lineTo(dataSet.getEntryForIndex(bounds.min + bounds.range).getX(), fillMin);
        filled.close();
        trans.pathValueToPixel(filled);
        Drawable drawable = dataSet.getFillDrawable();
        if (drawable != null) drawFilledPath(c, filled, drawable);
        else drawFilledPath(c, filled, dataSet.getFillColor(), dataSet.getFillAlpha());
    }

    protected void drawFilledPath(Canvas c, Path filledPath, Drawable drawable) {
        int save = c.save();
        c.clipPath(filledPath);
        drawable.setBounds((int) mViewPortHandler.contentLeft(), (int) mViewPortHandler.contentTop(),
                (int) mViewPortHandler.contentRight(), (int) mViewPortHandler.contentBottom());
        drawable.draw(c);
        c.restoreToCount(save);
    }

    protected void drawFilledPath(Canvas c, Path filledPath, int fillColor, int fillAlpha) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor((fillAlpha << 24) | (fillColor & 0xffffff));
        c.drawPath(filledPath, paint);
    }

    /** A vertical line through each highlighted entry. */
    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        LineData data = mChart.getLineData();
        if (data == null) return;
        for (Highlight h : indices) {
            ILineDataSet set = data.getDataSetByIndex(h.getDataSetIndex());
            if (set == null || !set.isHighlightEnabled()) continue;
            Entry e = set.getEntryForXValue(h.getX(), h.getY());
            if (!isInBoundsX(e, set)) continue;
            MPPointD pix = mChart.getTransformer(set.getAxisDependency()).getPixelForValues(e.getX(), e.getY() * mAnimator.getPhaseY());
            h.setDraw((float) pix.x, (float) pix.y);
            mHighlightPaint.setColor(set.getHighLightColor());
            // Only a vertical line is drawn, at the paint's own stroke width. The library can also
            // draw a horizontal line and uses the set's highlight line width.
            c.drawLine((float) pix.x, mViewPortHandler.contentTop(), (float) pix.x, mViewPortHandler.contentBottom(), mHighlightPaint);
        }
    }
}
