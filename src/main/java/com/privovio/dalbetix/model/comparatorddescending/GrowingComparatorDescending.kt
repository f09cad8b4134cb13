/*
 * Orders StockInfo by growing from largest to smallest. A null value counts as negative infinity
 * and sorts last, and equal values return 0.
 */
package com.privovio.dalbetix.model.comparatorddescending

import com.privovio.dalbetix.model.stockinfo.StockInfo
import java.util.Comparator

class GrowingComparatorDescending : Comparator<StockInfo> {

    override fun compare(o1: StockInfo, o2: StockInfo): Int {
        val growing1 = o1.growing ?: Double.NEGATIVE_INFINITY
        val growing2 = o2.growing ?: Double.NEGATIVE_INFINITY

        if (growing1 > growing2) {
            return -1

        } else if (growing1 < growing2) {
            return 1

        }
        return 0
    }
}
