/*
 * Orders StockInfo items by pbValueInterval so the interval with the highest rank comes first:
 * compare turns each nullable interval into an integer through toValueIntervalRank, then returns
 * -1 when the left rank is larger.
 */
package com.privovio.dalbetix.model.comparatorddescending

import com.privovio.dalbetix.model.stockinfo.StockInfo
import com.privovio.dalbetix.model.stockinfo.ValueIntervalEnum

class PbValueIntervalComparatorDescending : Comparator<StockInfo> {
    override fun compare(p0: StockInfo, p1: StockInfo): Int {
        // A null interval, or any value not listed in toValueIntervalRank, ranks 0, so such items
        // sort after every listed interval.
        val leftResult = p0.pbValueInterval.toValueIntervalRank()
        val rightResult = p1.pbValueInterval.toValueIntervalRank()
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

    /**
     * Ranks are fixed from WARNING 1 up to LOWEST 6; e.g. LOWEST (6) against NORMAL (4) makes
     * compare return -1, so LOWEST comes first.
     */
    fun ValueIntervalEnum?.toValueIntervalRank(): Int {
        return when (this) {
            ValueIntervalEnum.WARNING -> {
                1
            }
            ValueIntervalEnum.HIGHEST -> {
                2
            }
            ValueIntervalEnum.HIGH -> {
                3
            }
            ValueIntervalEnum.NORMAL -> {
                4
            }
            ValueIntervalEnum.LOW -> {
                5
            }
            ValueIntervalEnum.LOWEST -> {
                6
            }
            else -> {
                0
            }
        }
    }
}
