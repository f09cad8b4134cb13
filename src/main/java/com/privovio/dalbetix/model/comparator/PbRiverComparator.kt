/*
 * Orders stock records by the river of their PB evaluation data: UP, then SAME, then DOWN, and
 * records lacking it last.
 */
package com.privovio.dalbetix.model.comparator

import com.privovio.dalbetix.model.stockinfo.RiverConditionEnum
import com.privovio.dalbetix.model.stockinfo.StockInfo

class PbRiverComparator : Comparator<StockInfo> {

    fun riverRank(river: RiverConditionEnum?): Int = when (river) {
        RiverConditionEnum.UP -> 0
        RiverConditionEnum.SAME -> 1
        RiverConditionEnum.DOWN -> 2
        else -> 3
    }

    override fun compare(stock1: StockInfo, stock2: StockInfo): Int {
        // When pbEvaluationMethodData is null, the river is null and ranks 3.
        val rank1 = riverRank(stock1.pbEvaluationMethodData?.river)
        val rank2 = riverRank(stock2.pbEvaluationMethodData?.river)
        // Ranks lie in 0..3, so the difference is between -3 and 3; for example, UP against DOWN
        // gives -2.
        return rank1 - rank2
    }
}
