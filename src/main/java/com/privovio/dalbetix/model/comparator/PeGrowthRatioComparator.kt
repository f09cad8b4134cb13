/*
 * Sorts stock records ascending by PE growth ratio.
 */
package com.privovio.dalbetix.model.comparator

import com.privovio.dalbetix.model.stockinfo.StockInfo

class PeGrowthRatioComparator : Comparator<StockInfo> {
    override fun compare(stock1: StockInfo, stock2: StockInfo): Int {
        // Null ratios become positive infinity, placing those records after every finite ratio.
        val peGrowthRatio1: Double = stock1.peGrowthRatio ?: Double.POSITIVE_INFINITY
        val peGrowthRatio2: Double = stock2.peGrowthRatio ?: Double.POSITIVE_INFINITY
        return if (peGrowthRatio1 > peGrowthRatio2) 1 else if (peGrowthRatio1 < peGrowthRatio2) -1 else 0
    }
}
