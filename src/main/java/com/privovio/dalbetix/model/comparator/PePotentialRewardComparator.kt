/*
 * Sorts stock records ascending by PE potential reward.
 */
package com.privovio.dalbetix.model.comparator

import com.privovio.dalbetix.model.stockinfo.StockInfo

class PePotentialRewardComparator : Comparator<StockInfo> {
    override fun compare(stock1: StockInfo, stock2: StockInfo): Int {
        // Missing values become positive infinity, so they sort after every finite reward and tie
        // with each other.
        val pePotentialReward1: Double = stock1.pePotentialReward ?: Double.POSITIVE_INFINITY
        val pePotentialReward2: Double = stock2.pePotentialReward ?: Double.POSITIVE_INFINITY
        return if (pePotentialReward1 > pePotentialReward2) 1 else if (pePotentialReward1 < pePotentialReward2) -1 else 0
    }
}
