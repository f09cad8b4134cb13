/*
 * Holds the data set whose entries form the outer edge of a river band. RiverChartRenderer reads
 * it through getFillLineBoundary and never asks for the fixed fill position of 0.
 */
package com.privovio.dalbetix.view.stock.tabfragment.river.riverchart

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IFillFormatter
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet

/**
 * 代表 河流圖 fill 圖表的資料，給上邊界值
 */
class RiverFillFormatter() : IFillFormatter {

    private var boundaryDataSet: LineDataSet? = null

    constructor(boundaryDataSet: LineDataSet) : this() {
        this.boundaryDataSet = boundaryDataSet
    }

    /**
     * 取得上邊界值
     */
    fun getFillLineBoundary(): List<Entry> {
        // Empty when built without a boundary data set.
        return boundaryDataSet?.values ?: emptyList()
    }

    override fun getFillLinePosition(dataSet: ILineDataSet?, dataProvider: LineDataProvider?): Float {
        return 0f
    }
}
