/* Stand-in for the chart library MPAndroidChart, which no registry reached here serves: a plain
 * renderer that keeps the data it is given and draws it simply. Only the members the app calls. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

/** Bubble data: the app never sets any, so it holds plain data sets. */
public class BubbleData extends ChartData<IDataSet<Entry>> {
}
