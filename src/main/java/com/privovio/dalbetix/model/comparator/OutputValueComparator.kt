/*
 * Sorts stock records ascending by a rank taken from their output-value text.
 */
package com.privovio.dalbetix.model.comparator

import com.privovio.dalbetix.model.stockinfo.StockInfo

class OutputValueComparator : Comparator<StockInfo> {

    /**
     * Three exact labels rank 0 to 2, and null or unlisted text ranks 3 and sorts last.
     */
    fun outputValueRank(outputValue: String?): Int = when (outputValue) {
        "成長" -> 0
        "平穩" -> 1
        "衰退" -> 2
        else -> 3
    }

    override fun compare(stock1: StockInfo, stock2: StockInfo): Int {
        val rank1 = outputValueRank(stock1.outputValue)
        val rank2 = outputValueRank(stock2.outputValue)
        return if (rank1 > rank2) 1 else if (rank1 < rank2) -1 else 0
    }
}
