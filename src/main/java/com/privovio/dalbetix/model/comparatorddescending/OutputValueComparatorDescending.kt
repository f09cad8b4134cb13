/*
 * Sorts StockInfo ascending by a rank of outputValue. The three listed strings map to 0, 1 and 2
 * in the order shown, and null or any unlisted string maps to 3 and sorts last.
 */
package com.privovio.dalbetix.model.comparatorddescending

import com.privovio.dalbetix.model.stockinfo.StockInfo
import java.util.Comparator

class OutputValueComparatorDescending : Comparator<StockInfo> {

    override fun compare(o1: StockInfo, o2: StockInfo): Int {
        val orderOutputValue1 = rankOutputValue(o1.outputValue)
        val orderOutputValue2 = rankOutputValue(o2.outputValue)

        if (orderOutputValue1 > orderOutputValue2) {
            return 1

        } else if (orderOutputValue1 < orderOutputValue2) {
            return -1
        }
        return 0
    }

    fun rankOutputValue(value: String?): Int {
        return when (value) {
            "\u8870\u9000" -> 0
            "\u5e73\u7a69" -> 1
            "\u6210\u9577" -> 2
            else -> 3
        }
    }
}
