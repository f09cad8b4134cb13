/*
 * Sorts StockInfo by pePotentialReward from largest to smallest, returning -1 when the left value
 * is larger so that item comes first.
 */
package com.privovio.dalbetix.model.comparatorddescending

import com.privovio.dalbetix.model.stockinfo.StockInfo

class PePotentialRewardComparatorDescending : Comparator<StockInfo> {
    override fun compare(p0: StockInfo, p1: StockInfo): Int {
        // Null becomes negative infinity, so items with no reward sort last and two nulls compare
        // as equal.
        val leftResult = p0.pePotentialReward ?: Double.NEGATIVE_INFINITY
        val rightResult = p1.pePotentialReward ?: Double.NEGATIVE_INFINITY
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
