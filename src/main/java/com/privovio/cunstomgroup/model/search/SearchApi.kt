/*
 * Searches stocks by query, choosing the TW or US endpoint from the source type and converting
 * each returned item to a SearchResultEntry on the compute dispatcher. A failed Result passes
 * through unchanged, and an exception thrown during conversion becomes a failure instead of
 * escaping. A null key or name turns into an empty string, and a missing market type turns into 0.
 */
package com.privovio.cunstomgroup.model.search

import com.privovio.backend2.base.model.dispatcher.DefaultDispatcherProvider
import com.privovio.backend2.base.model.dispatcher.DispatcherProvider
import com.privovio.backend2.realtimeaftermarket.service.RealTimeAfterMarketWeb
import com.privovio.cunstomgroup.model.search.room.StockSourceType
import kotlinx.coroutines.withContext

class SearchApi(
    private val realtimeAfterMarketWeb: RealTimeAfterMarketWeb,
    private val dispatcher: DispatcherProvider = DefaultDispatcherProvider()
) : ISearchApi {

    private suspend fun searchTwStocks(queryKey: String): Result<List<SearchResultEntry>> {
        return realtimeAfterMarketWeb
            .searchStock(queryKey)
            .let { result ->
                withContext(dispatcher.compute()) {
                    // mapCatching leaves an incoming failure untouched and turns any exception
                    // thrown by the mapping into a failed Result.
                    result.mapCatching { catching ->
                        catching.map {
                            SearchResultEntry(
                                commKey = it.key.orEmpty(),
                                commName = it.value.orEmpty(),
                                marketType = it.marketType ?: 0
                            )
                        }
                    }
                }
            }
    }

    /**
     * Mirrors searchTwStocks step for step, calling searchUsStock instead.
     */
    private suspend fun searchUsStocks(queryKey: String): Result<List<SearchResultEntry>> {
        return realtimeAfterMarketWeb
            .searchUsStock(queryKey)
            .let { result ->
                withContext(dispatcher.compute()) {
                    result.mapCatching { catching ->
                        catching.map {
                            SearchResultEntry(
                                commKey = it.key.orEmpty(),
                                commName = it.value.orEmpty(),
                                marketType = it.marketType ?: 0
                            )
                        }
                    }
                }
            }
    }

    /**
     * The when has no else branch and covers both StockSourceType values, so adding a value stops
     * this compiling until it is handled.
     */
    override suspend fun search(queryKey: String, stockSourceType: StockSourceType): Result<List<SearchResultEntry>> {
        return when (stockSourceType) {
            StockSourceType.TW -> searchTwStocks(queryKey)
            StockSourceType.US -> searchUsStocks(queryKey)
        }
    }
}
