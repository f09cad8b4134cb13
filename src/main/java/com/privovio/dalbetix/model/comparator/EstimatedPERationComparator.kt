/*
 * Sorts stock records ascending by estimated PE ratio.
 */
package com.privovio.dalbetix.model.comparator

import com.privovio.dalbetix.model.stockinfo.StockInfo

class EstimatedPERationComparator : Comparator<StockInfo> {
    override fun compare(stock1: StockInfo, stock2: StockInfo): Int {
        // Null becomes positive infinity, so records without a ratio sort after every finite
        // value, and two nulls compare equal.
        val estimatedPERatio1: Double = stock1.estimatedPERatio ?: Double.POSITIVE_INFINITY
        val estimatedPERatio2: Double = stock2.estimatedPERatio ?: Double.POSITIVE_INFINITY
        return if (estimatedPERatio1 > estimatedPERatio2) 1 else if (estimatedPERatio1 < estimatedPERatio2) -1 else 0
    }
}
