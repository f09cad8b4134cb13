/*
 * Orders StockInfo by the industryProfit string with lower ranks first, because compare returns 1
 * when the left rank is greater; toProfitRank supplies the ranks.
 */
package com.privovio.dalbetix.model.comparatorddescending

import com.privovio.dalbetix.model.stockinfo.StockInfo

class ProfitComparatorDescending : Comparator<StockInfo> {

    /**
     * Matching uses exact strings: "衰退" ranks 0, "平穩" 1 and "成長" 2, while null or any other text
     * ranks 3, so unrecognized values sort last.
     */
    fun String?.toProfitRank(): Int {
        return when (this) {
            "衰退" -> {
                0
            }
            "平穩" -> {
                1
            }
            "成長" -> {
                2
            }
            else -> {
                3
            }
        }
    }

    override fun compare(p0: StockInfo, p1: StockInfo): Int {
        val itemLeft = p0.industryProfit.toProfitRank()
        val itemRight = p1.industryProfit.toProfitRank()
        return when {
            // E.g. "成長" (2) on the left and "衰退" (0) on the right gives 1, moving "衰退" ahead.
            itemLeft > itemRight -> {
                1
            }
            itemLeft < itemRight -> {
                -1
            }
            else -> {
                0
            }
        }
    }
}
