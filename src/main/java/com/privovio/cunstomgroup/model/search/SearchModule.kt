package com.privovio.cunstomgroup.model.search

import com.privovio.cunstomgroup.model.search.room.StockSourceType
import kotlin.jvm.JvmStatic

/**
 * SearchModule 的 module
 *
 * @property searchProvider ISearchProvider
 * @constructor
 */
class SearchModule private constructor(private var searchProvider: ISearchProvider) {
    /**
     * 搜尋的對象，內帶原始 error
     */
    data class Error(val originalError: Throwable? = null, val code: ErrorCode? = null)

    /**
     * 主要發送錯誤細部訊息
     */
    enum class ErrorCode {
        // 網路錯誤
        NETWORK,
        // server 端異常
        SERVER,
        // Authrization Token 無效
        AUTHTOKEN_INVAILED
    }

    /**
     * Add history
     *
     * @param commKey String
     * @param stockName String
     * @param marketType Int
     */
    suspend fun addHistory(
        commKey: String, stockName: String, marketType: Int
    , stockSourceType: StockSourceType
    ) {
        searchProvider.addHistory(commKey, stockName, marketType, stockSourceType)
    }

    /**
     * Clear all history
     */
    suspend fun clearHistory(stockSourceType: StockSourceType) {
        searchProvider.clearHistory(stockSourceType)
    }

    /**
     * Delete history
     *
     * @param historiesKey Array<String>
     */
    suspend fun deleteHistory(stockSourceType: StockSourceType, vararg historiesKey: String) {
        // The spread passes every key on unchanged, so with no keys the provider receives an empty
        // array.
        searchProvider.deleteHistory(stockSourceType, *historiesKey)
    }

    /**
     * Get search history
     *
     * @return List<SearchResultEntry>
     */
    suspend fun getSearchHistory(stockSourceType: StockSourceType) = searchProvider.getSearchHistory(stockSourceType)

    /**
     * 觀察 history 的異動，有任何的刪除、新增、修改都會回傳最新的 list
     *
     * @return LiveData<List<HistoryEntry>>
     */
    fun observeAllHistory(stockSourceType: StockSourceType) =
        searchProvider.observeAllHistory(stockSourceType)

    /**
     * Search by query keyword
     *
     * @param queryKey String
     * @return Result<List<SearchResultEntry>>
     */
    suspend fun search(queryKey: String, stockSourceType: StockSourceType) = searchProvider.search(queryKey, stockSourceType)

    companion object {
        // Volatile so that a module written by one thread is seen by getInstance on another thread
        // without taking the lock.
        @Volatile
        private var instance: SearchModule? = null

        /**
         * Return SearchModule instance which singleton
         *
         * @param provider ISearchProvider
         * @return SearchModule
         */
        @JvmStatic
        fun getInstance(provider: ISearchProvider): SearchModule {
            // When a module already exists, no new one is built. A provider that differs by equals
            // replaces the held one, so the latest caller's provider serves everyone holding the
            // module.
            if (instance != null) {
                instance?.let { searchModule ->
                    if (searchModule.searchProvider != provider) {
                        searchModule.searchProvider = provider
                    }
                }
                return instance!!
            }

            // Only the creation path takes the companion lock, and the new module is stored before
            // it is returned.
            synchronized(this) {
                if (instance == null) {
                    val module = SearchModule(provider)
                    instance = module
                }
            }
            return instance!!
        }
    }
}
