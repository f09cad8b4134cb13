/*
 * Sorts StockInfo by peRemunerationRatio from largest to smallest, returning -1 when the left
 * ratio is larger.
 */
package com.privovio.dalbetix.model.comparatorddescending

import com.privovio.dalbetix.model.stockinfo.StockInfo

class PeRemunerationRatioComparatorDescending : Comparator<StockInfo> {
    override fun compare(p0: StockInfo, p1: StockInfo): Int {
        // Null maps to negative infinity, which places items with no ratio after every real number
        // and makes two nulls tie.
        val leftResult = p0.peRemunerationRatio ?: Double.NEGATIVE_INFINITY
        val rightResult = p1.peRemunerationRatio ?: Double.NEGATIVE_INFINITY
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
