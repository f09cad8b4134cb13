/* Stand-in for the chart library MPAndroidChart, which no registry reached here serves: a plain
 * renderer that keeps the data it is given and draws it simply. Only the members the app calls. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import java.util.ArrayList;
import java.util.List;

/**
 * Line, bar, candle, bubble and scatter data of one combined chart. Its data sets are theirs, in
 * that order; a highlight's data index says which of them (see {@link #getAllData()}) holds it.
 */
public class CombinedData extends ChartData<IDataSet<? extends Entry>> {
    private LineData lineData;
    private BarData barData;
    private CandleData candleData;
    private BubbleData bubbleData;
    private ScatterData scatterData;

    public void setData(LineData data) {
        lineData = data;
        notifyDataChanged();
    }

    public void setData(BarData data) {
        barData = data;
        notifyDataChanged();
    }

    public void setData(CandleData data) {
        candleData = data;
        notifyDataChanged();
    }

    public LineData getLineData() {
        return lineData;
    }

    public BarData getBarData() {
        return barData;
    }

    public CandleData getCandleData() {
        return candleData;
    }

    public BubbleData getBubbleData() {
        return bubbleData;
    }

    public ScatterData getScatterData() {
        return scatterData;
    }

    /** The parts that are set, in a fixed order: line, bar, candle, bubble, scatter. */
    public List<ChartData<?>> getAllData() {
        List<ChartData<?>> all = new ArrayList<>();
        if (lineData != null) all.add(lineData);
        if (barData != null) all.add(barData);
        if (candleData != null) all.add(candleData);
        if (bubbleData != null) all.add(bubbleData);
        if (scatterData != null) all.add(scatterData);
        return all;
    }

    @Override
    public void calcMinMax() {
        if (mDataSets == null) mDataSets = new ArrayList<>();
        mDataSets.clear();
        for (ChartData<?> data : getAllData()) mDataSets.addAll(data.getDataSets());
        super.calcMinMax();
    }

    /** The entry of a highlight made on this chart: the data index picks the part, then the set. */
    @Override
    public Entry getEntryForHighlight(Highlight highlight) {
        if (highlight == null) return null;
        List<ChartData<?>> all = getAllData();
        if (highlight.getDataIndex() < 0 || highlight.getDataIndex() >= all.size()) return null;
        return all.get(highlight.getDataIndex()).getEntryForHighlight(highlight);
    }
}
