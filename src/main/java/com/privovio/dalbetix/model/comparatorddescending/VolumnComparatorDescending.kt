/*
 * Sorts StockInfo by volume from largest to smallest, returning -1 when the left volume is larger.
 */
package com.privovio.dalbetix.model.comparatorddescending

import com.privovio.dalbetix.model.stockinfo.StockInfo

class VolumnComparatorDescending : Comparator<StockInfo> {
    override fun compare(p0: StockInfo, p1: StockInfo): Int {
        // A null volume becomes Long.MIN_VALUE, so missing volumes sort last and compare equal to
        // each other.
        val leftResult = p0.volume ?: Long.MIN_VALUE
        val rightResult = p1.volume ?: Long.MIN_VALUE
        return when {
            leftResult > rightResult -> {
                -1
            }
            leftResult < rightResult -> {
                1
            }
            else -> {
                0
            }
        }
    }
}
