/*
 * Sorts StockInfo ascending by a rank of the internalShareHolder string. The three listed strings
 * rank 0, 1 and 2 in the order shown, and null or any other value ranks 3 and sorts last.
 */
package com.privovio.dalbetix.model.comparatorddescending

import com.privovio.dalbetix.model.stockinfo.StockInfo
import java.util.Comparator

class InternalShareHolderComparatorDescending : Comparator<StockInfo> {

    override fun compare(o1: StockInfo, o2: StockInfo): Int {
        // Ranks are compared instead of the raw strings, so any two unlisted values tie.
        val orderInternalShareHolder1 = rankInternalShareHolder(o1.internalShareHolder)
        val orderInternalShareHolder2 = rankInternalShareHolder(o2.internalShareHolder)

        if (orderInternalShareHolder1 > orderInternalShareHolder2) {
            return 1

        } else if (orderInternalShareHolder1 < orderInternalShareHolder2) {
            return -1
        }
        return 0
    }

    fun rankInternalShareHolder(value: String?): Int {
        return when (value) {
            "\u6e1b\u5c11" -> 0
            "\u4e0d\u8b8a" -> 1
            "\u589e\u52a0" -> 2
            else -> 3
        }
    }
}
