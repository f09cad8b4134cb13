/*
 * Sorts stock records by commKey in lexicographic string order.
 */
package com.privovio.dalbetix.model.comparator

import com.privovio.dalbetix.model.stockinfo.StockInfo

class CommKeyComparator : Comparator<StockInfo> {
    override fun compare(stock1: StockInfo, stock2: StockInfo): Int {
        // A missing key is compared as the string "-", so a null value does not make the
        // comparison fail.
        val commKey1 = stock1.commKey ?: "-"
        val commKey2 = stock2.commKey ?: "-"
        val result = commKey1.compareTo(commKey2)
        return if (result > 0) 1 else if (result < 0) -1 else 0
    }
}
