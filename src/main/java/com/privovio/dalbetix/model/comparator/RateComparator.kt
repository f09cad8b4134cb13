/*
 * Sorts StockInfo ascending by rate. A null rate is treated as positive infinity, so records
 * without a rate sort after all finite rates.
 */
package com.privovio.dalbetix.model.comparator

import com.privovio.dalbetix.model.stockinfo.StockInfo
import java.util.Comparator

class RateComparator : Comparator<StockInfo> {

    override fun compare(o1: StockInfo, o2: StockInfo): Int {
        val interestRatio1: Double = o1.rate ?: Double.POSITIVE_INFINITY
        val interestRatio2: Double = o2.rate ?: Double.POSITIVE_INFINITY

        if (interestRatio1 > interestRatio2) {
            return 1

        } else if (interestRatio1 < interestRatio2) {
            return -1
        }
        // Equal rates give 0, and so do two null rates.
        return 0
    }

}
