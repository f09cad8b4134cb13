/* Stand-in for the chart library MPAndroidChart, which no registry reached here serves: a plain
 * renderer that keeps the data it is given and draws it simply. Only the members the app calls. */
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.Path;

/** Maps values to pixels: the axis ranges onto the content area, then the touch matrix's x scale and translation. */
public class Transformer {
    protected final ViewPortHandler mViewPortHandler;
    private float xMin;
    private float xRange = 1f;
    private float yMin;
    private float yRange = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    public void prepareMatrixValuePx(float xChartMin, float deltaX, float deltaY, float yChartMin) {
        xMin = xChartMin;
        xRange = deltaX == 0f ? 1f : deltaX;
        yMin = yChartMin;
        yRange = deltaY == 0f ? 1f : deltaY;
    }

    private float pixelX(float x) {
        ViewPortHandler v = mViewPortHandler;
        return v.contentLeft() + (x - xMin) / xRange * v.contentWidth() * v.getScaleX() + v.getTransX();
    }

    private float pixelY(float y) {
        ViewPortHandler v = mViewPortHandler;
        return v.contentBottom() - (y - yMin) / yRange * v.contentHeight();
    }

    /** Converts x,y pairs of values to pixels in place. */
    public void pointValuesToPixel(float[] pts) {
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = pixelX(pts[i]);
            pts[i + 1] = pixelY(pts[i + 1]);
        }
    }

    public void pathValueToPixel(Path path) {
        ViewPortHandler v = mViewPortHandler;
        float sx = v.contentWidth() / xRange * v.getScaleX();
        float sy = -v.contentHeight() / yRange;
        Matrix m = new Matrix();
        m.setValues(new float[]{sx, 0f, pixelX(0f), 0f, sy, pixelY(0f), 0f, 0f, 1f});
        path.transform(m);
    }

    public MPPointD getPixelForValues(float x, float y) {
        return new MPPointD(pixelX(x), pixelY(y));
    }

    public MPPointD getValuesByTouchPoint(float x, float y) {
        ViewPortHandler v = mViewPortHandler;
        float width = v.contentWidth() * v.getScaleX();
        float height = v.contentHeight();
        double valueX = width == 0f ? xMin : xMin + (x - v.getTransX() - v.contentLeft()) / width * xRange;
        double valueY = height == 0f ? yMin : yMin + (v.contentBottom() - y) / height * yRange;
        return new MPPointD(valueX, valueY);
    }
}
