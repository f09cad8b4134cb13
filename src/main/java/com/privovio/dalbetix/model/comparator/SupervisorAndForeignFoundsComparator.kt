/*
 * Sorts StockInfo ascending by superVisorAndForeignFunds. A null value is replaced by positive
 * infinity, so missing entries sort after every finite value.
 */
package com.privovio.dalbetix.model.comparator

import com.privovio.dalbetix.model.stockinfo.StockInfo
import java.util.Comparator

class SupervisorAndForeignFoundsComparator : Comparator<StockInfo> {

    override fun compare(o1: StockInfo, o2: StockInfo): Int {
        val superVisorAndForeignFunds1 = o1.superVisorAndForeignFunds ?: Double.POSITIVE_INFINITY
        val superVisorAndForeignFunds2 = o2.superVisorAndForeignFunds ?: Double.POSITIVE_INFINITY

        if (superVisorAndForeignFunds1 > superVisorAndForeignFunds2) {
            return 1

        } else if (superVisorAndForeignFunds1 < superVisorAndForeignFunds2) {
            return -1
        }
        // This is reached when both values are equal, including when both are null.
        return 0
    }
}
