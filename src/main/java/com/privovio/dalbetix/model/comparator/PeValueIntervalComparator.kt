package com.privovio.dalbetix.model.comparator

import com.privovio.dalbetix.model.stockinfo.StockInfo
import com.privovio.dalbetix.model.stockinfo.ValueIntervalEnum

/**
 * The ascending pair of PeValueIntervalComparatorDescending: WARNING leads, LOWEST comes just
 * before null or unlisted values, which sort last.
 */
class PeValueIntervalComparator : Comparator<StockInfo> {

    /**
     * WARNING, HIGHEST, HIGH, NORMAL, LOW, LOWEST in that order; null ranks 6, last.
     */
    fun intervalRank(interval: ValueIntervalEnum?): Int = when (interval) {
        ValueIntervalEnum.WARNING -> 0
        ValueIntervalEnum.HIGHEST -> 1
        ValueIntervalEnum.HIGH -> 2
        ValueIntervalEnum.NORMAL -> 3
        ValueIntervalEnum.LOW -> 4
        ValueIntervalEnum.LOWEST -> 5
        else -> 6
    }

    override fun compare(stock1: StockInfo, stock2: StockInfo): Int {
        return intervalRank(stock1.peValueInterval) - intervalRank(stock2.peValueInterval)
    }
}
