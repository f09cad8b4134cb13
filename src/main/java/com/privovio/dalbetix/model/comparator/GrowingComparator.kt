/*
 * Sorts stock records ascending by growing, with null values mapped to positive infinity so they
 * come after all numbers.
 */
package com.privovio.dalbetix.model.comparator

import com.privovio.dalbetix.model.stockinfo.StockInfo

class GrowingComparator : Comparator<StockInfo> {
    override fun compare(stock1: StockInfo, stock2: StockInfo): Int {
        val growing1: Double = stock1.growing ?: Double.POSITIVE_INFINITY
        val growing2: Double = stock2.growing ?: Double.POSITIVE_INFINITY
        return if (growing1 > growing2) 1 else if (growing1 < growing2) -1 else 0
    }
}
