/*
 * Sorts stock records ascending by PB potential reward.
 */
package com.privovio.dalbetix.model.comparator

import com.privovio.dalbetix.model.stockinfo.StockInfo

class PbPotentialRewardComparator : Comparator<StockInfo> {
    override fun compare(stock1: StockInfo, stock2: StockInfo): Int {
        // Missing values become positive infinity, so they sort after every finite reward and tie
        // with each other.
        val pbPotentialReward1: Double = stock1.pbPotentialReward ?: Double.POSITIVE_INFINITY
        val pbPotentialReward2: Double = stock2.pbPotentialReward ?: Double.POSITIVE_INFINITY
        return if (pbPotentialReward1 > pbPotentialReward2) 1 else if (pbPotentialReward1 < pbPotentialReward2) -1 else 0
    }
}
