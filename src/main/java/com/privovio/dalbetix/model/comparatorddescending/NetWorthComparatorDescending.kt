/*
 * Orders StockInfo ascending by a rank of netWorth. The two listed strings rank 0 and 1, and null
 * or anything else ranks 2 and sorts last.
 */
package com.privovio.dalbetix.model.comparatorddescending

import com.privovio.dalbetix.model.stockinfo.StockInfo
import java.util.Comparator

class NetWorthComparatorDescending : Comparator<StockInfo> {

    override fun compare(o1: StockInfo, o2: StockInfo): Int {
        // These locals hold netWorth ranks.
        val orderDayKmeansModel1 = rankNetWorth(o1.netWorth)
        val orderDayKmeansModel2 = rankNetWorth(o2.netWorth)

        if (orderDayKmeansModel1 > orderDayKmeansModel2) {
            return 1

        } else if (orderDayKmeansModel1 < orderDayKmeansModel2) {
            return -1
        }
        return 0
    }

    fun rankNetWorth(value: String?): Int {
        return when (value) {
            "\u4e0b\u6ed1" -> 0
            "\u4e0a\u5347" -> 1
            else -> 2
        }
    }
}
