/*
 * Sorts stock records ascending by a rank taken from their net-worth text.
 */
package com.privovio.dalbetix.model.comparator

import com.privovio.dalbetix.model.stockinfo.StockInfo

class NetWorthComparator : Comparator<StockInfo> {

    /**
     * Only two labels are recognized, as 0 and 1; null and anything else share rank 2 and tie with
     * each other.
     */
    fun netWorthRank(netWorth: String?): Int = when (netWorth) {
        "上升" -> 0
        "下滑" -> 1
        else -> 2
    }

    override fun compare(stock1: StockInfo, stock2: StockInfo): Int {
        val rank1 = netWorthRank(stock1.netWorth)
        val rank2 = netWorthRank(stock2.netWorth)
        return if (rank1 > rank2) 1 else if (rank1 < rank2) -1 else 0
    }
}
