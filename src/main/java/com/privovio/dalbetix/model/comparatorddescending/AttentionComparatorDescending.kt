/*
 * Orders StockInfo by attention level: HIGH first, then MEDDLE, then LOW. The rank map turns these
 * into ranks 0 to 2, which are sorted ascending, and null ranks 3 and sorts last.
 */
package com.privovio.dalbetix.model.comparatorddescending

import com.privovio.dalbetix.model.stockinfo.AttentionConditionEnum
import com.privovio.dalbetix.model.stockinfo.StockInfo
import java.util.Comparator

class AttentionComparatorDescending : Comparator<StockInfo> {

    override fun compare(o1: StockInfo, o2: StockInfo): Int {
        val orderAttention1 = rankAttention(o1.attention)
        val orderAttention2 = rankAttention(o2.attention)

        if (orderAttention1 > orderAttention2) {
            return 1

        } else if (orderAttention1 < orderAttention2) {
            return -1
        }
        return 0
    }

    /**
     * The else branch catches null and any constant not listed here.
     */
    fun rankAttention(value: AttentionConditionEnum?): Int {
        return when (value) {
            AttentionConditionEnum.HIGH -> 0
            AttentionConditionEnum.MEDDLE -> 1
            AttentionConditionEnum.LOW -> 2
            else -> 3
        }
    }

}
