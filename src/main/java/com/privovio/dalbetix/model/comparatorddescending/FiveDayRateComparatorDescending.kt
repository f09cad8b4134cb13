/*
 * Sorts StockInfo by fiveDaysRate in descending order, with null mapped to negative infinity so
 * missing rates sort last. For example, 3.0 comes before 1.5, which comes before null.
 */
package com.privovio.dalbetix.model.comparatorddescending

import com.privovio.dalbetix.model.stockinfo.StockInfo
import java.util.Comparator

class FiveDayRateComparatorDescending : Comparator<StockInfo> {

    override fun compare(o1: StockInfo, o2: StockInfo): Int {
        val fiveDaysRate1 = o1.fiveDaysRate ?: Double.NEGATIVE_INFINITY
        val fiveDaysRate2 = o2.fiveDaysRate ?: Double.NEGATIVE_INFINITY

        if (fiveDaysRate1 > fiveDaysRate2) {
            return -1

        } else if (fiveDaysRate1 < fiveDaysRate2) {
            return 1
        }
        return 0
    }
}
