/*
 * Keeps each member's stock search history in a local DAO and sends keyword searches to a remote
 * API. Every history call is scoped by the member guid and by the StockSourceType name. Suspending
 * calls move to the dispatcher's io context before using the DAO or the API.
 */
package com.privovio.cunstomgroup.model.search

import androidx.lifecycle.LiveData
import com.privovio.backend2.base.model.dispatcher.DefaultDispatcherProvider
import com.privovio.backend2.base.model.dispatcher.DispatcherProvider
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.cunstomgroup.model.search.room.HistoryEntry
import com.privovio.cunstomgroup.model.search.room.SearchDao
import com.privovio.cunstomgroup.model.search.room.StockSourceType
import kotlin.Result
import kotlinx.coroutines.withContext

/**
 * 搜尋股票的 provider
 *
 * @property iSearchApi ISearchApi
 * @property dispatcher DispatcherProvider
 * @property searchDao SearchDao
 * @constructor
 */
class SearchProvider(
    setting: Setting,
    private var iSearchApi: ISearchApi,
    private var searchDao: SearchDao,
    private val dispatcher: DispatcherProvider = DefaultDispatcherProvider()
) : ISearchProvider {
    /**
     * Read once when the provider is built. Every history query below filters by this value.
     */
    private val memberGuid = setting.identityToken.memberGuid

    override suspend fun addHistory(
        commKey: String,
        stockName: String,
        marketType: Int,
        sourceType: StockSourceType
    ) {
        withContext(dispatcher.io()) {
            searchDao.insertHistory(
                HistoryEntry(
                    commKey = commKey,
                    stockName = stockName,
                    marketType = marketType,
                    stockSourceType = sourceType.name,
                    guid = memberGuid
                )
            )
        }
    }

    override suspend fun clearHistory(stockSourceType: StockSourceType) {
        withContext(dispatcher.io()) {
            // Removes only the rows that match this member and this source type.
            searchDao.nukeHistory(memberGuid, stockSourceType.name)
        }
    }

    override suspend fun deleteHistory(stockSourceType: StockSourceType, vararg commKeys: String) {
        withContext(dispatcher.io()) {
            // Each key gets its own DAO delete call. With no keys passed, nothing is deleted.
            commKeys.forEach {
                searchDao.deleteHistory(memberGuid, it, stockSourceType.name)
            }
        }
    }

    override suspend fun getSearchHistory(stockSourceType: StockSourceType): List<SearchResultEntry> {
        return withContext(dispatcher.io()) {
            searchDao.loadAllHistory(memberGuid, stockSourceType.name).map {
                // The stored stockName goes into the result's commName field.
                SearchResultEntry(it.commKey, it.stockName, it.marketType)
            }
        }
    }

    override fun observeAllHistory(stockSourceType: StockSourceType): LiveData<List<HistoryEntry>> {
        // Returned directly without switching dispatchers.
        return searchDao.observeAllHistory(memberGuid, stockSourceType.name)
    }

    override suspend fun search(queryKey: String, stockSourceType: StockSourceType): Result<List<SearchResultEntry>> {
        return withContext(dispatcher.io()) {
            // The API's Result is passed back unchanged.
            iSearchApi.search(queryKey, stockSourceType)
        }
    }

}
