/*
 * Serves popular stocks from a cache kept through SharedPreferencesManager and refreshes it from
 * the backend once it expires. Each collection first emits the filtered cached list, which is
 * empty if there is no cache. When the cache is missing or past its expiry, it then fetches,
 * stores a new record with an expiry time and emits the filtered fresh list. Both emissions go
 * through the same filterData rules.
 */
package com.privovio.cunstomgroup.model.search.popular.usecase

import com.privovio.backend2.galdavik.service.GaldaVikWeb
import com.privovio.backend2.galdavik.service.api.getpopularstocks.requestbody.GetPopularStocksParam
import com.privovio.backend2.galdavik.service.api.getpopularstocks.responsebody.PopularStock
import com.privovio.cunstomgroup.model.popularstock.PopularStockRecord
import com.privovio.cunstomgroup.model.shared.SharedPreferencesManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.util.Calendar
import java.util.Locale

class PopularSearchUseCaseImpl(
    private val sharedPreferencesManager: SharedPreferencesManager,
    private val oceanWeb: GaldaVikWeb
) : PopularSearchUseCase {

    override fun getPopularStock(
        count: Int, marketType: Int, excludeCondition: Set<String>
    ): Flow<List<PopularStock>> = flow {
        val record = sharedPreferencesManager.getPopularStockJson()
        val expiredTime = record?.expiredTime
        val data = record?.stocks
        // 先回傳快取上次已儲存的資料
        emit(filterData(data, excludeCondition))
        // A missing expiry or missing stocks counts as no cache, so the flow falls through to a
        // fetch.
        if (expiredTime == null || data == null) {
        } else {
            val current = Calendar.getInstance(Locale.TAIWAN).timeInMillis / 1000
            // Expiry is inclusive: with expiredTime 1,000,300, a collection at second 1,000,300
            // still uses the cache.
            if (expiredTime >= current) {
                // 快取資料還沒有過時
                return@flow
            }
        }

        // 沒資料 或是 快取資料已過期，從後端獲取新的最新資料
        val param = GetPopularStocksParam(count = count, marketType = marketType)
        // getOrThrow rethrows a failed request to the collector after the cached list has already
        // been emitted.
        oceanWeb.getPopularStocks(param).getOrThrow().also {
            val stocks = it.stocks
            if (stocks.isNullOrEmpty()) {
                // 這次資料有問題，不改變快取內容，給舊的資料判斷
            } else {
                // 存新資料與過期時間
                val secondSinceEpoch = Calendar.getInstance(Locale.TAIWAN).timeInMillis / 1000
                val serverTime = it.updatedInSeconds ?: 0
                // updatedInSeconds is added as a lifetime, so now 1,000,000 plus 300 gives an
                // expiry of 1,000,300. A null value makes the record expire at the current second.
                val expired = secondSinceEpoch + serverTime
                val clientUpdateRecord = PopularStockRecord(
                    stocks = stocks, expiredTime = expired.toInt()
                )
                sharedPreferencesManager.setPopularStockJson(clientUpdateRecord)
            }

            // On a null or empty response the cache is left untouched, and nothing is emitted
            // after the cached one.
            if (!stocks.isNullOrEmpty()) emit(filterData(stocks, excludeCondition))
        }
    }


    /**
     * Drops null entries, entries missing a name, key or ranking, and keys found in
     * excludeCondition. A null list yields an empty list.
     */
    private fun filterData(list: List<PopularStock?>?, excludeCondition: Set<String>) =
        list?.filterNotNull()?.filter {
            it.name != null && it.key != null && it.ranking != null && it.key !in excludeCondition
        } ?: emptyList()
}
