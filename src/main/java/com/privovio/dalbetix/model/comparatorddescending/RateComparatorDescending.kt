/*
 * Sorts StockInfo by rate from highest to lowest, returning -1 when the left rate is larger.
 */
package com.privovio.dalbetix.model.comparatorddescending

import com.privovio.dalbetix.model.stockinfo.StockInfo

class RateComparatorDescending : Comparator<StockInfo> {
    override fun compare(p0: StockInfo, p1: StockInfo): Int {
        // A null rate becomes negative infinity, so items without a rate go last and compare equal
        // to each other.
        val leftResult = p0.rate ?: Double.NEGATIVE_INFINITY
        val rightResult = p1.rate ?: Double.NEGATIVE_INFINITY
        return when {
            leftResult > rightResult -> {
                -1
            }
            leftResult < rightResult -> {
                1
            }
            else -> {
                0
            }
        }
    }
}
