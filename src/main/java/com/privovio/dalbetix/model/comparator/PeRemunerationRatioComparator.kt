/*
 * Sorts stock records ascending by PE remuneration ratio.
 */
package com.privovio.dalbetix.model.comparator

import com.privovio.dalbetix.model.stockinfo.StockInfo

class PeRemunerationRatioComparator : Comparator<StockInfo> {
    override fun compare(stock1: StockInfo, stock2: StockInfo): Int {
        // A null ratio is treated as positive infinity, so it sorts after all finite ratios, and
        // two nulls compare equal.
        val peRemunerationRatio1: Double = stock1.peRemunerationRatio ?: Double.POSITIVE_INFINITY
        val peRemunerationRatio2: Double = stock2.peRemunerationRatio ?: Double.POSITIVE_INFINITY
        return if (peRemunerationRatio1 > peRemunerationRatio2) 1 else if (peRemunerationRatio1 < peRemunerationRatio2) -1 else 0
    }
}
