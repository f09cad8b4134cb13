/*
 * Sorts StockInfo by price from highest to lowest, returning -1 when the left price is larger.
 */
package com.privovio.dalbetix.model.comparatorddescending

import com.privovio.dalbetix.model.stockinfo.StockInfo

class PriceComparatorDescending : Comparator<StockInfo> {
    override fun compare(p0: StockInfo, p1: StockInfo): Int {
        // A null price becomes negative infinity, so unpriced items sort last and tie with each
        // other.
        val leftResult = p0.price ?: Double.NEGATIVE_INFINITY
        val rightResult = p1.price ?: Double.NEGATIVE_INFINITY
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
