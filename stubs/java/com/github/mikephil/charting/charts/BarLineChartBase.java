/* Stand-in for the chart library MPAndroidChart, which no registry reached here serves: a plain
 * renderer that keeps the data it is given and draws it simply. Only the members the app calls. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarLineScatterCandleBubbleDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.BarLineChartTouchListener;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import java.util.ArrayList;
import java.util.List;

/**
 * A chart with an x axis and a left and right y axis. It can be dragged and zoomed along x; the
 * visible x range follows from the touch matrix.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T>
        implements BarLineScatterCandleBubbleDataProvider {
    protected YAxis mAxisLeft;
    protected YAxis mAxisRight;
    protected Transformer mLeftAxisTransformer;
    protected Transformer mRightAxisTransformer;
    protected YAxisRenderer mAxisRendererLeft;
    protected YAxisRenderer mAxisRendererRight;
    protected XAxisRenderer mXAxisRenderer;
    protected float mMinOffset;
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private boolean doubleTapToZoomEnabled = true;
    private boolean dragEnabled = true;
    private boolean highlightPerDragEnabled = true;
    /**
     * Only stored: onDraw here never rescales the y axes to the visible entries, which the
     * library's onDraw does when this is on.
     */
    private boolean autoScaleMinMaxEnabled;
    private float visibleXRangeMinimum;
    private float visibleXRangeMaximum = Float.MAX_VALUE;
    private Float pendingMoveX;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
        mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
        mLeftAxisTransformer = new Transformer(mViewPortHandler);
        mRightAxisTransformer = new Transformer(mViewPortHandler);
        mAxisRendererLeft = new YAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
        mAxisRendererRight = new YAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);
        mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
        mChartTouchListener = new BarLineChartTouchListener(this);
        mMinOffset = Utils.convertDpToPixel(15f);
    }

    @Override
    public void notifyDataSetChanged() {
        if (mData == null) return;
        mData.calcMinMax();
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        mAxisLeft.calculate(mData.getYMin(YAxis.AxisDependency.LEFT), mData.getYMax(YAxis.AxisDependency.LEFT));
        mAxisRight.calculate(mData.getYMin(YAxis.AxisDependency.RIGHT), mData.getYMax(YAxis.AxisDependency.RIGHT));
        mAxisRendererLeft.computeAxis(mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMaximum);
        mAxisRendererRight.computeAxis(mAxisRight.mAxisMinimum, mAxisRight.mAxisMaximum);
        mXAxisRenderer.computeAxis(mXAxis.mAxisMinimum, mXAxis.mAxisMaximum);
        if (mRenderer != null) mRenderer.initBuffers();
        calculateOffsets();
    }

    /** Content area: the view less the extra offsets, the minimum offset and the axis labels' room. */
    protected void calculateOffsets() {
        // Label room here is estimated, not measured from the widest label as in the library. A y
        // axis gets three times its text size, clamped to its min and max width, and x labels get
        // 1.5 times the text size, only at the bottom. The legend reserves no space.
        float left = mMinOffset + mExtraLeftOffset + yLabelRoom(mAxisLeft);
        float right = mMinOffset + mExtraRightOffset + yLabelRoom(mAxisRight);
        boolean xLabels = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled();
        float bottom = mMinOffset + mExtraBottomOffset + (xLabels ? mXAxis.getTextSize() * 1.5f : 0f);
        mViewPortHandler.restrainViewPort(left, mMinOffset + mExtraTopOffset, right, bottom);
        prepareValuePxMatrix();
    }

    private float yLabelRoom(YAxis axis) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled() || axis.getPosition() == YAxis.YAxisLabelPosition.INSIDE_CHART) return 0f;
        float room = Math.max(axis.getTextSize() * 3f, Utils.convertDpToPixel(axis.getMinWidth()));
        return Math.min(room, Utils.convertDpToPixel(axis.getMaxWidth()));
    }

    protected void prepareValuePxMatrix() {
        mLeftAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisLeft.mAxisRange, mAxisLeft.mAxisMinimum);
        mRightAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisRight.mAxisRange, mAxisRight.mAxisMinimum);
        limitScale();
    }

    /** Keeps the visible x range between the set minimum and maximum. */
    private void limitScale() {
        Matrix matrix = new Matrix(mViewPortHandler.getMatrixTouch());
        float[] values = new float[9];
        matrix.getValues(values);
        float range = mXAxis.mAxisRange;
        float maxScale = visibleXRangeMinimum > 0f ? Math.max(1f, range / visibleXRangeMinimum) : Float.MAX_VALUE;
        float minScale = visibleXRangeMaximum < range ? range / visibleXRangeMaximum : 1f;
        values[Matrix.MSCALE_X] = Math.max(minScale, Math.min(maxScale, values[Matrix.MSCALE_X] == 0f ? 1f : values[Matrix.MSCALE_X]));
        matrix.setValues(values);
        mViewPortHandler.refresh(matrix, this, false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewPortHandler.setChartDimens(w, h);
        calculateOffsets();
        if (pendingMoveX != null) {
            moveViewToX(pendingMoveX);
            pendingMoveX = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Unlike the library's onDraw, this one calls no renderAxisLine, drawValues or drawExtras,
        // and draws no grid background, legend or description.
        super.onDraw(canvas);
        if (mData == null) return;
        prepareValuePxMatrix();
        mXAxisRenderer.renderGridLines(canvas);
        mAxisRendererLeft.renderGridLines(canvas);
        mAxisRendererRight.renderGridLines(canvas);
        // Data, limit lines and highlights keep to the content area, as the zoomed content is wider.
        int clip = canvas.save();
        canvas.clipRect(mViewPortHandler.contentLeft(), mViewPortHandler.contentTop(), mViewPortHandler.contentRight(), mViewPortHandler.contentBottom());
        if (mRenderer != null) mRenderer.drawData(canvas);
        mXAxisRenderer.renderLimitLines(canvas);
        mAxisRendererLeft.renderLimitLines(canvas);
        mAxisRendererRight.renderLimitLines(canvas);
        if (mRenderer != null && valuesToHighlight()) mRenderer.drawHighlighted(canvas, mIndicesToHighlight);
        canvas.restoreToCount(clip);
        mXAxisRenderer.renderAxisLabels(canvas);
        mAxisRendererLeft.renderAxisLabels(canvas);
        mAxisRendererRight.renderAxisLabels(canvas);
        drawMarkers(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if (mChartTouchListener == null || mData == null || !mTouchEnabled) return false;
        return mChartTouchListener.onTouch(this, event);
    }

    /** The nearest entry to the touched x among the data sets that allow highlighting. */
    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null) return null;
        // The touch's y plays no further part after this conversion. The set whose nearest entry
        // is closest in x wins, with ties going to the earlier part and set, and there is no
        // maximum highlight distance. The library's highlighter also weighs the y pixel distance
        // and returns null for touches too far from any point.
        float xValue = (float) getValuesByTouchPoint(x, y, YAxis.AxisDependency.LEFT).x;
        List<ChartData<?>> parts = new ArrayList<>();
        if (mData instanceof CombinedData) parts.addAll(((CombinedData) mData).getAllData());
        else parts.add(mData);
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int p = 0; p < parts.size(); p++) {
            List<? extends IDataSet<? extends Entry>> sets = parts.get(p).getDataSets();
            for (int s = 0; s < sets.size(); s++) {
                IDataSet<? extends Entry> set = sets.get(s);
                if (!set.isHighlightEnabled() || set.getEntryCount() == 0) continue;
                Entry e = set.getEntryForXValue(xValue, Float.NaN);
                float distance = Math.abs(e.getX() - xValue);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = new Highlight(e.getX(), e.getY(), s, p);
                }
            }
        }
        return best;
    }

    public Entry getEntryByTouchPoint(float x, float y) {
        Highlight h = getHighlightByTouchPoint(x, y);
        return h == null ? null : mData.getEntryForHighlight(h);
    }

    public MPPointD getValuesByTouchPoint(float x, float y, YAxis.AxisDependency axis) {
        return getTransformer(axis).getValuesByTouchPoint(x, y);
    }

    public MPPointD getPixelForValues(float x, float y, YAxis.AxisDependency axis) {
        return getTransformer(axis).getPixelForValues(x, y);
    }

    public MPPointF getPosition(Entry e, YAxis.AxisDependency axis) {
        if (e == null) return null;
        MPPointD point = getPixelForValues(e.getX(), e.getY(), axis);
        return new MPPointF((float) point.x, (float) point.y);
    }

    @Override
    public Transformer getTransformer(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer;
    }

    @Override
    public float getLowestVisibleX() {
        float x = (float) getValuesByTouchPoint(mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom(), YAxis.AxisDependency.LEFT).x;
        return Math.max(mXAxis.mAxisMinimum, x);
    }

    @Override
    public float getHighestVisibleX() {
        float x = (float) getValuesByTouchPoint(mViewPortHandler.contentRight(), mViewPortHandler.contentBottom(), YAxis.AxisDependency.LEFT).x;
        return Math.min(mXAxis.mAxisMaximum, x);
    }

    public float getYChartMax() {
        return Math.max(mAxisLeft.mAxisMaximum, mAxisRight.mAxisMaximum);
    }

    public float getYChartMin() {
        return Math.min(mAxisLeft.mAxisMinimum, mAxisRight.mAxisMinimum);
    }

    /** Scrolls so that the given x value is the left edge of the content: posted, as the library's move job, so it takes the offsets that the caller's next setup calls give. */
    public void moveViewToX(float xValue) {
        if (mViewPortHandler.contentWidth() == 0f) {
            // Only the latest move requested before the view is sized is kept, where the library
            // queues each move job and runs all of them on the size change.
            pendingMoveX = xValue;
            return;
        }
        post(() -> moveNow(xValue));
    }

    private void moveNow(float xValue) {
        Matrix matrix = new Matrix(mViewPortHandler.getMatrixTouch());
        float[] values = new float[9];
        matrix.getValues(values);
        float range = mXAxis.mAxisRange == 0f ? 1f : mXAxis.mAxisRange;
        values[Matrix.MTRANS_X] = -(xValue - mXAxis.mAxisMinimum) / range * mViewPortHandler.contentWidth() * values[Matrix.MSCALE_X];
        matrix.setValues(values);
        mViewPortHandler.refresh(matrix, this, true);
    }

    /** Zooms along x by scaleX around the pixel x; y is not zoomed in this stand-in. */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        Matrix matrix = new Matrix(mViewPortHandler.getMatrixTouch());
        matrix.postScale(scaleX, 1f, x, 0f);
        mViewPortHandler.refresh(matrix, this, true);
        if (mGestureListener != null) mGestureListener.onChartScale(null, scaleX, scaleY);
    }

    public void setVisibleXRangeMinimum(float minXRange) {
        // This takes effect only at the next prepareValuePxMatrix, as in onDraw or
        // notifyDataSetChanged, whereas the library sets its maximum x scale at once.
        visibleXRangeMinimum = minXRange;
    }

    public void setVisibleXRangeMaximum(float maxXRange) {
        visibleXRangeMaximum = maxXRange;
        if (mData != null) prepareValuePxMatrix();
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public YAxis getAxis(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight;
    }

    public YAxisRenderer getRendererLeftYAxis() {
        return mAxisRendererLeft;
    }

    public void setRendererLeftYAxis(YAxisRenderer renderer) {
        mAxisRendererLeft = renderer;
    }

    public YAxisRenderer getRendererRightYAxis() {
        return mAxisRendererRight;
    }

    public void setRendererRightYAxis(YAxisRenderer renderer) {
        mAxisRendererRight = renderer;
    }

    /** The least space around the content, set in dp and read in pixels. */
    public float getMinOffset() {
        return mMinOffset;
    }

    public void setMinOffset(float minOffset) {
        mMinOffset = Utils.convertDpToPixel(minOffset);
    }

    public void setScaleEnabled(boolean enabled) {
        scaleXEnabled = enabled;
        scaleYEnabled = enabled;
    }

    public boolean isScaleXEnabled() {
        return scaleXEnabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        scaleXEnabled = enabled;
    }

    public boolean isScaleYEnabled() {
        return scaleYEnabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    public boolean isDoubleTapToZoomEnabled() {
        return doubleTapToZoomEnabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoomEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public boolean isHighlightPerDragEnabled() {
        return highlightPerDragEnabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        highlightPerDragEnabled = enabled;
    }

    public boolean isAutoScaleMinMaxEnabled() {
        return autoScaleMinMaxEnabled;
    }

    public void setAutoScaleMinMaxEnabled(boolean enabled) {
        autoScaleMinMaxEnabled = enabled;
    }

    /** The stand-in draws no grid background, so this has no effect. */
    public void setDrawGridBackground(boolean enabled) {
    }
}
