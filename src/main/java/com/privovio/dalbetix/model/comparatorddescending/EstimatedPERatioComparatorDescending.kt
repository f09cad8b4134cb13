/*
 * Sorts StockInfo by estimatedPERatio from highest to lowest. A null ratio becomes negative
 * infinity, so those records go to the end.
 */
package com.privovio.dalbetix.model.comparatorddescending

import com.privovio.dalbetix.model.stockinfo.StockInfo
import java.util.Comparator

class EstimatedPERatioComparatorDescending : Comparator<StockInfo> {

    override fun compare(o1: StockInfo, o2: StockInfo): Int {
        val estimatedPERatio1 = o1.estimatedPERatio ?: Double.NEGATIVE_INFINITY
        val estimatedPERatio2 = o2.estimatedPERatio ?: Double.NEGATIVE_INFINITY

        if (estimatedPERatio1 > estimatedPERatio2) {
            // Returning -1 when the first value is larger places it earlier.
            return -1

        } else if (estimatedPERatio1 < estimatedPERatio2) {
            return 1
        }
        return 0
    }
}
