/* Stand-in for the chart library MPAndroidChart, which no registry reached here serves: a plain
 * renderer that keeps the data it is given and draws it simply. Only the members the app calls. */
package com.github.mikephil.charting.listener;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Drags move the chart along x (or, while a value is highlighted and highlighting per drag is on,
 * move the highlight); a long press, a tap and a double tap go to the gesture listener.
 */
public class BarLineChartTouchListener extends ChartTouchListener {
    private final BarLineChartBase<?> chart;
    private float lastX;
    private boolean dragging;

    public BarLineChartTouchListener(BarLineChartBase<?> chart) {
        super(chart);
        this.chart = chart;
    }

    /** There is no fling deceleration in this stand-in, so there is nothing to stop. */
    public void stopDeceleration() {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        OnChartGestureListener listener = chart.getOnChartGestureListener();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                dragging = false;
                if (listener != null) listener.onChartGestureStart(event, mLastGesture);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastX;
                if (chart.isHighlightPerDragEnabled() && chart.valuesToHighlight()) {
                    chart.highlightValue(chart.getHighlightByTouchPoint(event.getX(), event.getY()), true);
                } else if (chart.isDragEnabled() && (dragging || Math.abs(dx) > 3f)) {
                    dragging = true;
                    mLastGesture = ChartGesture.DRAG;
                    Matrix matrix = new Matrix(chart.getViewPortHandler().getMatrixTouch());
                    matrix.postTranslate(dx, 0f);
                    chart.getViewPortHandler().refresh(matrix, chart, true);
                    lastX = event.getX();
                    if (listener != null) listener.onChartTranslate(event, dx, 0f);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onChartGestureEnd(event, mLastGesture);
                mLastGesture = ChartGesture.NONE;
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        mLastGesture = ChartGesture.LONG_PRESS;
        OnChartGestureListener listener = chart.getOnChartGestureListener();
        if (listener != null) listener.onChartLongPressed(e);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        mLastGesture = ChartGesture.SINGLE_TAP;
        OnChartGestureListener listener = chart.getOnChartGestureListener();
        if (listener != null) listener.onChartSingleTapped(e);
        if (chart.isHighlightPerTapEnabled()) {
            Highlight h = chart.getHighlightByTouchPoint(e.getX(), e.getY());
            chart.highlightValue(h, true);
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        mLastGesture = ChartGesture.DOUBLE_TAP;
        OnChartGestureListener listener = chart.getOnChartGestureListener();
        if (listener != null) listener.onChartDoubleTapped(e);
        if (chart.isDoubleTapToZoomEnabled()) chart.zoom(1.4f, 1f, e.getX(), e.getY());
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        mLastGesture = ChartGesture.FLING;
        OnChartGestureListener listener = chart.getOnChartGestureListener();
        if (listener != null) listener.onChartFling(e1, e2, velocityX, velocityY);
        return true;
    }
}
