package com.privovio.cunstomgroup.model.search.room

/**
 * The market a search, its history rows and its popular stocks belong to; stored by [name] in
 * [HistoryEntry.stockSourceType].
 */
enum class StockSourceType {
    TW, US
}
