package com.privovio.cunstomgroup.recyclerview.search

import com.privovio.cunstomgroup.model.search.SearchResultEntry

/**
 * One row of the search result or history list: the stock's name, key and market type.
 */
data class SearchEntry(val name: String, val key: String, val marketType: Int = 0) {
    companion object {
        fun migrate(list: List<SearchResultEntry>): List<SearchEntry> =
            list.map { SearchEntry(it.commName, it.commKey, it.marketType) }
    }
}
