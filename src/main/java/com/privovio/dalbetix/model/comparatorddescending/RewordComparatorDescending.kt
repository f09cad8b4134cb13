/*
 * Orders StockInfo by the reword string with lower ranks first: compare returns 1 when the left
 * rank is greater, using toRewordRank for both sides.
 */
package com.privovio.dalbetix.model.comparatorddescending

import com.privovio.dalbetix.model.stockinfo.StockInfo

class RewordComparatorDescending : Comparator<StockInfo> {
    override fun compare(p0: StockInfo, p1: StockInfo): Int {
        val itemLeft = p0.reword.toRewordRank()
        val itemRight = p1.reword.toRewordRank()
        return when {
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

    /**
     * Only exact matches count: "下滑" ranks 0 and "上升" ranks 1, while null or any other string
     * ranks 2; e.g. "上升" against null gives -1, keeping "上升" ahead.
     */
    fun String?.toRewordRank(): Int {
        return when (this) {
            "下滑" -> {
                0
            }
            "上升" -> {
                1
            }
            else -> {
                2
            }
        }
    }
}
