package com.privovio.cunstomgroup.recyclerview.search

/**
 * One popular stock; [dayTradeOrder] is its ranking, 1 the most searched.
 */
data class HotSearchEntry(val name: String, val commKey: String, val dayTradeOrder: Int, val marketType: Int = 0) {
    val key: String get() = commKey

    /** The ranking as the search page reads it. */
    val rank: Int get() = dayTradeOrder
}

/**
 * Orders popular stocks by ranking, first place first.
 */
class HotSearchEntryComparator : Comparator<HotSearchEntry> {
    override fun compare(o1: HotSearchEntry, o2: HotSearchEntry): Int = o1.dayTradeOrder.compareTo(o2.dayTradeOrder)
}
