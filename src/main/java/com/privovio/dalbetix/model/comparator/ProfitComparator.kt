/*
 * Sorts StockInfo ascending by a rank of industryProfit: the three listed strings map to 1, 0 and
 * 2 in the order shown, and null or any other value maps to 3 and sorts last.
 */
package com.privovio.dalbetix.model.comparator

import com.privovio.dalbetix.model.stockinfo.StockInfo
import java.util.Comparator

class ProfitComparator : Comparator<StockInfo> {

    fun rankIndustryProfit(value: String?): Int {
        return when (value) {
            "\u5e73\u7a69" -> 1
            "\u6210\u9577" -> 0
            "\u8870\u9000" -> 2
            else -> 3
        }
    }

    override fun compare(o1: StockInfo, o2: StockInfo): Int {
        val leftRank = rankIndustryProfit(o1.industryProfit)
        val rightRank = rankIndustryProfit(o2.industryProfit)
        // Only -1, 0 or 1 is returned.
        return when {
            leftRank > rightRank -> 1
            leftRank < rightRank -> -1
            else -> 0
        }
    }
}
