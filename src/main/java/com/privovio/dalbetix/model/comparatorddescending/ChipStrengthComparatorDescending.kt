/*
 * Sorts StockInfo ascending by a rank of the chipStrength string. Records follow the order of the
 * four fixed strings in rankChipStrength, and null or any unlisted value sorts last.
 */
package com.privovio.dalbetix.model.comparatorddescending

import com.privovio.dalbetix.model.stockinfo.StockInfo
import java.util.Comparator

class ChipStrengthComparatorDescending : Comparator<StockInfo> {

    override fun compare(o1: StockInfo, o2: StockInfo): Int {
        // Both locals hold chipStrength ranks from 0 to 4.
        val orderPeGrowthRatio1 = rankChipStrength(o1.chipStrength)
        val orderPeGrowthRatio2 = rankChipStrength(o2.chipStrength)

        if (orderPeGrowthRatio1 > orderPeGrowthRatio2) {
            return 1

        } else if (orderPeGrowthRatio1 < orderPeGrowthRatio2) {
            return -1
        }
        return 0
    }

    fun rankChipStrength(value: String?): Int {
        return when (value) {
            "\u8ce3\u58d3\u589e\u52a0" -> 0
            "\u8cb7\u76e4\u6e1b\u7de9" -> 1
            "\u8ce3\u58d3\u6e1b\u7de9" -> 2
            "\u8cb7\u76e4\u589e\u52a0" -> 3
            else -> 4
        }
    }
}
