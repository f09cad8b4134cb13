/*
 * Sorts StockInfo by peGrowthRatio from highest to lowest. A null ratio becomes negative infinity
 * and lands at the end, giving an order such as 2.0, 0.5, null.
 */
package com.privovio.dalbetix.model.comparatorddescending

import com.privovio.dalbetix.model.stockinfo.StockInfo
import java.util.Comparator

class PEGrowthRatioComparatorDescending : Comparator<StockInfo> {

    override fun compare(o1: StockInfo, o2: StockInfo): Int {
        val pegRatio1 = o1.peGrowthRatio ?: Double.NEGATIVE_INFINITY
        val pegRatio2 = o2.peGrowthRatio ?: Double.NEGATIVE_INFINITY

        if (pegRatio1 > pegRatio2) {
            return -1

        } else if (pegRatio1 < pegRatio2) {
            return 1
        }
        return 0
    }
}
