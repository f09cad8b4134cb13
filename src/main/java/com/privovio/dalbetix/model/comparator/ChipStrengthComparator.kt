/*
 * Sorts stock records ascending by a rank taken from their chip-strength text.
 */
package com.privovio.dalbetix.model.comparator

import com.privovio.dalbetix.model.stockinfo.StockInfo

class ChipStrengthComparator : Comparator<StockInfo> {

    /**
     * Matching is exact string equality, and null or any unlisted text gets 4, so it sorts last.
     */
    fun chipStrengthRank(chipStrength: String?): Int = when (chipStrength) {
        "賣壓增加" -> 3
        "賣壓減緩" -> 1
        "買盤增加" -> 0
        "買盤減緩" -> 2
        else -> 4
    }

    override fun compare(stock1: StockInfo, stock2: StockInfo): Int {
        val rank1 = chipStrengthRank(stock1.chipStrength)
        val rank2 = chipStrengthRank(stock2.chipStrength)
        return if (rank1 > rank2) 1 else if (rank1 < rank2) -1 else 0
    }
}
