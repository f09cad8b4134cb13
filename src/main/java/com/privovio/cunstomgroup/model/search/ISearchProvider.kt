/*
 * Contract pairing search history with stock search, with every call scoped to a StockSourceType.
 * History can be observed as LiveData, added, deleted by commKey, cleared, or read once as search
 * entries, while search returns its matches wrapped in a Result.
 */
package com.privovio.cunstomgroup.model.search

import androidx.lifecycle.LiveData
import com.privovio.cunstomgroup.model.search.room.HistoryEntry
import com.privovio.cunstomgroup.model.search.room.StockSourceType

interface ISearchProvider {
    fun observeAllHistory(stockSourceType: StockSourceType): LiveData<List<HistoryEntry>>
    suspend fun addHistory(commKey: String, stockName: String, marketType: Int, sourceType: StockSourceType)
    suspend fun deleteHistory(stockSourceType: StockSourceType, vararg commKeys: String)
    suspend fun clearHistory(stockSourceType: StockSourceType)
    suspend fun getSearchHistory(stockSourceType: StockSourceType): List<SearchResultEntry>
    suspend fun search(queryKey: String, stockSourceType: StockSourceType): Result<List<SearchResultEntry>>
}
