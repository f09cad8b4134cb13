/*
 * Sorts stock records ascending by five-day rate.
 */
package com.privovio.dalbetix.model.comparator

import com.privovio.dalbetix.model.stockinfo.StockInfo

class FiveDayRateComparator : Comparator<StockInfo> {
    override fun compare(stock1: StockInfo, stock2: StockInfo): Int {
        // A null rate is treated as positive infinity and sorts last; a NaN compares equal to
        // anything because both tests fail.
        val fiveDaysRate1: Double = stock1.fiveDaysRate ?: Double.POSITIVE_INFINITY
        val fiveDaysRate2: Double = stock2.fiveDaysRate ?: Double.POSITIVE_INFINITY
        return if (fiveDaysRate1 > fiveDaysRate2) 1 else if (fiveDaysRate1 < fiveDaysRate2) -1 else 0
    }
}
