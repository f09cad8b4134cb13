/*
 * Sorts StockInfo by the river value inside pbEvaluationMethodData: DOWN first, then SAME, then
 * UP. Records whose data or river is null come last.
 */
package com.privovio.dalbetix.model.comparatorddescending

import com.privovio.dalbetix.model.stockinfo.RiverConditionEnum
import com.privovio.dalbetix.model.stockinfo.StockInfo
import java.util.Comparator

class PbRiverComparatorDescending : Comparator<StockInfo> {

    override fun compare(o1: StockInfo, o2: StockInfo): Int {
        val orderRiver1 = rankRiver(o1.pbEvaluationMethodData?.river)
        val orderRiver2 = rankRiver(o2.pbEvaluationMethodData?.river)

        // Subtracting in reverse gives descending ranks. For example, DOWN (3) against UP (1)
        // yields 1 - 3 = -2, so DOWN comes first.
        return orderRiver2 - orderRiver1
    }

    fun rankRiver(value: RiverConditionEnum?): Int {
        return when (value) {
            RiverConditionEnum.UP -> 1
            RiverConditionEnum.SAME -> 2
            RiverConditionEnum.DOWN -> 3
            else -> 0
        }
    }
}
