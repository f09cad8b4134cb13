/*
 * Sorts stock records ascending by price.
 */
package com.privovio.dalbetix.model.comparator

import com.privovio.dalbetix.model.stockinfo.StockInfo

class PriceComparator : Comparator<StockInfo> {
    override fun compare(stock1: StockInfo, stock2: StockInfo): Int {
        // A null price becomes positive infinity, so priceless records sort last.
        val price1: Double = stock1.price ?: Double.POSITIVE_INFINITY
        val price2: Double = stock2.price ?: Double.POSITIVE_INFINITY
        return if (price1 > price2) 1 else if (price1 < price2) -1 else 0
    }
}
