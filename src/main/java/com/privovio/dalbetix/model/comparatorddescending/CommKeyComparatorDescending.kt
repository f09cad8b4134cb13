/*
 * Sorts StockInfo by commKey in descending lexicographic order. A null key is replaced by the
 * string "-", so it sorts among real keys as that value.
 */
package com.privovio.dalbetix.model.comparatorddescending

import com.privovio.dalbetix.model.stockinfo.StockInfo
import java.util.Comparator

class CommKeyComparatorDescending : Comparator<StockInfo> {

    override fun compare(o1: StockInfo, o2: StockInfo): Int {
        val commKey1 = o1.commKey ?: "-"
        val commKey2 = o2.commKey ?: "-"

        if (commKey1.compareTo(commKey2) > 0) {
            return -1

        } else if (commKey1.compareTo(commKey2) < 0) {
            return 1
        }
        return 0
    }
}
