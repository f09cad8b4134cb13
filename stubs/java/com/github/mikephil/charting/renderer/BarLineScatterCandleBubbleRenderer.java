/* Stand-in for the chart library MPAndroidChart, which no registry reached here serves: a plain
 * renderer that keeps the data it is given and draws it simply. Only the members the app calls. */
package com.github.mikephil.charting.renderer;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.dataprovider.BarLineScatterCandleBubbleDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class BarLineScatterCandleBubbleRenderer extends DataRenderer {
    protected XBounds mXBounds = new XBounds();

    public BarLineScatterCandleBubbleRenderer(ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
    }

    /** Whether the entry lies within the data set's x range as far as the animation has drawn it. */
    protected boolean isInBoundsX(Entry e, IDataSet<?> set) {
        if (e == null) return false;
        float maxX = set.getXMin() + (set.getXMax() - set.getXMin()) * mAnimator.getPhaseX();
        return e.getX() >= set.getXMin() && e.getX() <= maxX;
    }

    /** The indices of a data set's first and last entry in the visible x range. */
    public static class XBounds {
        public int min;
        public int max;
        public int range;

        /** From the last entry at or left of the visible left edge to the first at or right of the right edge. */
        public void set(BarLineScatterCandleBubbleDataProvider chart, IDataSet<? extends Entry> dataSet) {
            int count = dataSet.getEntryCount();
            float low = chart.getLowestVisibleX();
            float high = chart.getHighestVisibleX();
            min = 0;
            max = Math.max(0, count - 1);
            for (int i = 0; i < count && dataSet.getEntryForIndex(i).getX() <= low; i++) min = i;
            for (int i = max; i > min && dataSet.getEntryForIndex(i).getX() >= high; i--) max = i;
            range = Math.max(0, max - min);
        }
    }
}
