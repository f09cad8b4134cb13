/*
 * Orders stock records ascending by attention rank: LOW first, then MEDDLE, then HIGH, and records
 * without an attention value last.
 */
package com.privovio.dalbetix.model.comparator

import com.privovio.dalbetix.model.stockinfo.AttentionConditionEnum
import com.privovio.dalbetix.model.stockinfo.StockInfo

class AttentionComparator : Comparator<StockInfo> {

    /**
     * Null or any other enum value maps to 3, which places it after HIGH.
     */
    fun attentionRank(attention: AttentionConditionEnum?): Int = when (attention) {
        AttentionConditionEnum.HIGH -> 2
        AttentionConditionEnum.MEDDLE -> 1
        AttentionConditionEnum.LOW -> 0
        else -> 3
    }

    override fun compare(stock1: StockInfo, stock2: StockInfo): Int {
        val rank1 = attentionRank(stock1.attention)
        val rank2 = attentionRank(stock2.attention)
        return if (rank1 > rank2) 1 else if (rank1 < rank2) -1 else 0
    }
}
