/*
 * Sorts stock records ascending by a rank taken from their internal share-holder text.
 */
package com.privovio.dalbetix.model.comparator

import com.privovio.dalbetix.model.stockinfo.StockInfo

class InternalShareHolderComparator : Comparator<StockInfo> {

    /**
     * Three exact labels rank 0, 1 and 2, and null or any other string gets 3, so those records
     * come after all three labels.
     */
    fun internalShareHolderRank(internalShareHolder: String?): Int =
        when (internalShareHolder) {
            "增加" -> 0
            "不變" -> 1
            "減少" -> 2
            else -> 3
        }

    override fun compare(stock1: StockInfo, stock2: StockInfo): Int {
        val rank1 = internalShareHolderRank(stock1.internalShareHolder)
        val rank2 = internalShareHolderRank(stock2.internalShareHolder)
        return if (rank1 > rank2) 1 else if (rank1 < rank2) -1 else 0
    }
}
