/*
 * Supplies stock key-to-name maps for the TW source and for every other source, serving each from
 * its own cache while that cache reports it has not expired. When the cache has expired, it
 * fetches rows from the web service, turns them into a JSON array string, parses them with Gson
 * and maps each row's key to a StockKeyName. getMap chooses which loader to call. Each loader
 * replaces its cache only when the fetch and parse succeed, and then returns a success holding the
 * cache's value.
 */
package com.privovio.dalbetix.model.customgroup

import com.privovio.backend2.base.extension.toJsonArrayString
import com.privovio.backend2.base.model.dispatcher.DefaultDispatcherProvider
import com.privovio.backend2.base.model.dispatcher.DispatcherProvider
import com.privovio.backend2.realtimeaftermarket.service.RealTimeAfterMarketWeb
import com.privovio.cunstomgroup.model.search.room.StockSourceType
import com.privovio.cunstomgroup.model.stockkeyanme.KeyNameRepository
import com.privovio.cunstomgroup.model.stockkeyanme.StockKeyName
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

class GetKeyNameMap(
    private val gson: Gson,
    private val web: RealTimeAfterMarketWeb,
    private val dispatcher: DispatcherProvider = DefaultDispatcherProvider()
) : KeyNameRepository {

    @Volatile
    private var twKeyNameMapCache = TwKeyNameMapCache()
    private var usKeyNameMapCache = UsKeyNameMapCache()

    private suspend fun getTwKeyNameMap(): Result<Map<String, StockKeyName>> {
        if (twKeyNameMapCache.isExpired().not()) return Result.success(twKeyNameMapCache.value)
        // The fetch and parse run under NonCancellable, so cancelling the caller does not
        // interrupt them partway through.
        val result = withContext(dispatcher.compute() + NonCancellable) {
            val dtNo = 4210983L
            web.getDtno(dtNo, "", "", "", 0L)
                .mapCatching { keyData ->
                    val type = object : TypeToken<List<TwKeyName>?>() {}.type
                    val list: List<TwKeyName> = gson.fromJson(keyData.toJsonArrayString(), type)
                    list.asSequence()
                        .mapNotNull { usKeyName ->
                            val key = usKeyName.key ?: return@mapNotNull null
                            key to StockKeyName(key, usKeyName.name ?: "")
                        }
                        .toMap()
                }
        }
        // On failure the old cache is kept, and the success below carries whatever value it held,
        // so the web or parse error is not passed to the caller.
        if (result.isSuccess) {
            twKeyNameMapCache = TwKeyNameMapCache(result.getOrThrow())
        }
        return Result.success(twKeyNameMapCache.value)
    }

    private suspend fun getUsKeyNameMap(): Result<Map<String, StockKeyName>> {
        // This follows the same steps as the TW loader, with a different request number and row
        // type.
        if (usKeyNameMapCache.isExpired().not()) return Result.success(usKeyNameMapCache.value)
        val result = withContext(dispatcher.compute() + NonCancellable) {
            val dtNo = 6769711L
            web.getDtno(dtNo, "", "", "", 0L)
                .mapCatching { keyData ->
                    val type = object : TypeToken<List<UsKeyName>?>() {}.type
                    val list: List<UsKeyName> = gson.fromJson(keyData.toJsonArrayString(), type)
                    list.asSequence()
                        .mapNotNull { usKeyName ->
                            val key = usKeyName.key ?: return@mapNotNull null
                            key to StockKeyName(key, usKeyName.name ?: "")
                        }
                        .toMap()
                }
        }
        if (result.isSuccess) {
            usKeyNameMapCache = UsKeyNameMapCache(result.getOrThrow())
        }
        return Result.success(usKeyNameMapCache.value)
    }

    override suspend fun getMap(source: StockSourceType): Result<Map<String, StockKeyName>> {
        return withContext(dispatcher.compute()) {
            when (source) {
                StockSourceType.TW -> {
                    getTwKeyNameMap()
                }
                else -> {
                    getUsKeyNameMap()
                }
            }
        }
    }
}
