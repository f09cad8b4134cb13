/*
 * Sorts StockInfo ascending by a rank of the reword string: the first listed string ranks 0, the
 * second ranks 1, and null or any other value ranks 2 and sorts last.
 */
package com.privovio.dalbetix.model.comparator

import com.privovio.dalbetix.model.stockinfo.StockInfo
import java.util.Comparator

class RewordComparator : Comparator<StockInfo> {


    fun rankReword(value: String?): Int {
        return when (value) {
            "\u4e0a\u5347" -> 0
            "\u4e0b\u6ed1" -> 1
            else -> 2
        }
    }

    override fun compare(o1: StockInfo, o2: StockInfo): Int {
        val leftRank = rankReword(o1.reword)
        val rightRank = rankReword(o2.reword)
        return when {
            leftRank > rightRank -> 1
            leftRank < rightRank -> -1
            else -> 0
        }
    }
}
