/*
 * A line data set whose getColor returns a color for each index by comparing prices with refPrice,
 * the previous close, and picking the up, down or flat color. The entry after index decides first,
 * and entry index decides only when that next entry equals refPrice. Where there is no next entry,
 * the base LineDataSet color is used.
 */
package com.privovio.dalbetix.view.stock.tabfragment.trend.trendchart

import android.graphics.Color
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet

class TrendLineDataSet(yVals: List<Entry>, label: String) : LineDataSet(yVals, label) {
    /**
     * 昨日收盤價
     */
    var refPrice = 0f

    /**
     * 線顏色
     */
    var priceGoUpColor = TrendChartManager.LINE_RED

    /**
     * 線顏色
     */
    var priceGoDownColor = TrendChartManager.LINE_GREEN

    /**
     * 線顏色
     */
    var priceGoMaintainColor = Color.WHITE

    /**
     * 顏色塗滿的色塊
     */
    var priceGoUpFillColor = TrendChartManager.LINE_FILL_RED

    /**
     * 顏色塗滿的色塊
     */
    var priceGoDownFillColor = TrendChartManager.LINE_FILL_GREEN

    /**
     * 決定線顆色
     */
    override fun getColor(index: Int): Int {
        mValues?.let {
            // The last index, or a null value list, has no next entry and falls back to
            // super.getColor.
            if(it.size > index + 1) {
                // 取兩個價格比較 提前決定完全由顏色組成
                val entry = it[index + 1]
                val comparePrice = entry.y.compareTo(refPrice)
                if (comparePrice > 0) {
                    return priceGoUpColor
                } else if (comparePrice < 0) {
                    return priceGoDownColor
                } else {
                    // When the next entry ties with refPrice, the current entry decides: refPrice
                    // 100 with y values 99 and 100 makes index 0 return priceGoDownColor.
                    val curEntru = it[index]
                    val compareOriginPrice = curEntru.y.compareTo(refPrice)
                    when {
                        compareOriginPrice > 0 -> {
                            return priceGoUpColor
                        }
                        compareOriginPrice < 0 -> {
                            return priceGoDownColor
                        }
                        else -> {
                            return priceGoMaintainColor
                        }
                    }
                }
            }
        }

        return super.getColor(index)
    }
}
