/*
 * Sorts StockInfo by superVisorAndForeignFunds from largest to smallest, returning -1 when the
 * left amount is larger.
 */
package com.privovio.dalbetix.model.comparatorddescending

import com.privovio.dalbetix.model.stockinfo.StockInfo

class SupervisorAndForeignFoundsComparatorDescending : Comparator<StockInfo>{
    override fun compare(p0: StockInfo, p1: StockInfo): Int {
        // Null maps to negative infinity, so items with no amount sort after every real value and
        // two nulls tie.
        val leftResult = p0.superVisorAndForeignFunds ?: Double.NEGATIVE_INFINITY
        val rightResult = p1.superVisorAndForeignFunds ?: Double.NEGATIVE_INFINITY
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
