/*
 * Orders stock records by the river of their PE evaluation data: UP, then SAME, then DOWN, and
 * records lacking it last.
 */
package com.privovio.dalbetix.model.comparator

import com.privovio.dalbetix.model.stockinfo.RiverConditionEnum
import com.privovio.dalbetix.model.stockinfo.StockInfo

class PeRiverComparator : Comparator<StockInfo> {

    fun riverRank(river: RiverConditionEnum?): Int = when (river) {
        RiverConditionEnum.UP -> 0
        RiverConditionEnum.SAME -> 1
        RiverConditionEnum.DOWN -> 2
        else -> 3
    }

    override fun compare(stock1: StockInfo, stock2: StockInfo): Int {
        // When peEvaluationMethodData is null, the river is null and ranks 3.
        val rank1 = riverRank(stock1.peEvaluationMethodData?.river)
        val rank2 = riverRank(stock2.peEvaluationMethodData?.river)
        // Ranks lie in 0..3, so the difference is between -3 and 3; for example, SAME against UP
        // gives 1.
        return rank1 - rank2
    }
}
