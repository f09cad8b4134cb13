/*
 * Orders StockInfo by the river condition inside peEvaluationMethodData, mapping each condition to
 * a small rank and placing higher ranks first.
 */
package com.privovio.dalbetix.model.comparatorddescending

import com.privovio.dalbetix.model.stockinfo.RiverConditionEnum
import com.privovio.dalbetix.model.stockinfo.StockInfo

class PeRiverComparatorDescending : Comparator<StockInfo> {
    override fun compare(p0: StockInfo, p1: StockInfo): Int {
        // The safe call gives null when peEvaluationMethodData is null, and a null river ranks 0,
        // so those items go last.
        val leftResult = p0.peEvaluationMethodData?.river.toRiverRank()
        val rightResult = p1.peEvaluationMethodData?.river.toRiverRank()
        // Subtraction cannot overflow because ranks stay within 0..3; e.g. left UP (1) and right
        // DOWN (3) give 2, so DOWN comes before UP.
        return rightResult - leftResult
    }

    fun RiverConditionEnum?.toRiverRank(): Int {
        return when (this) {
            RiverConditionEnum.UP -> {
                1
            }
            RiverConditionEnum.SAME -> {
                2
            }
            RiverConditionEnum.DOWN -> {
                3
            }
            else -> {
                0
            }
        }
    }
}
