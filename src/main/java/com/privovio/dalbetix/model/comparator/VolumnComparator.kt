/*
 * Sorts StockInfo ascending by volume. A null volume becomes Long.MAX_VALUE, so it sorts last and
 * ties with a real volume of that size.
 */
package com.privovio.dalbetix.model.comparator

import com.privovio.dalbetix.model.stockinfo.StockInfo
import java.util.Comparator

class VolumnComparator : Comparator<StockInfo> {

    override fun compare(o1: StockInfo, o2: StockInfo): Int {
        val volume1 = o1.volume ?: Long.MAX_VALUE
        val volume2 = o2.volume ?: Long.MAX_VALUE

        if (volume1 > volume2) {
            return 1

        } else if (volume1 < volume2) {
            return -1
        }
        return 0
    }
}
