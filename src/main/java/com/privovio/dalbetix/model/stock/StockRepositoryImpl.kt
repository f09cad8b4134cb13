/*
 * Fetches one fixed server data table through RealTimeAfterMarketWeb and turns its rows into
 * StockManStock objects with Gson, all on the dispatcher's compute context. A failed request
 * Result passes through unchanged, and an exception while parsing becomes a failed Result rather
 * than being thrown.
 */
package com.privovio.dalbetix.model.stock

import com.privovio.backend2.base.extension.toJsonArrayString
import com.privovio.backend2.base.model.dispatcher.DefaultDispatcherProvider
import com.privovio.backend2.base.model.dispatcher.DispatcherProvider
import com.privovio.backend2.realtimeaftermarket.service.RealTimeAfterMarketWeb
import com.privovio.dalbetix.model.dtno.StockManStock
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.withContext

class StockRepositoryImpl(
    private val gson: Gson,
    private val realTimeAfterMarketWeb: RealTimeAfterMarketWeb,
    private val dispatcher: DispatcherProvider = DefaultDispatcherProvider()
) : StockRepository {

    companion object {
        /**
         * 老師股票額外資訊 server key
         */
        private const val TEACHER_STOCK_ADDITIONAL_INFO_DTNO = 5529778L
    }

    override suspend fun getTeacherStockAdditionalInfo(): Result<List<StockManStock>> {
        return withContext(dispatcher.compute()) {
            realTimeAfterMarketWeb.getDtno(
                TEACHER_STOCK_ADDITIONAL_INFO_DTNO,
                "SPMode=1;DTMode=0;",
                "",
                "",
                0L
            ).mapCatching {
                // The anonymous TypeToken keeps the List element type at runtime, which erasure
                // would otherwise drop, so Gson builds StockManStock items instead of generic
                // maps.
                gson.fromJson<List<StockManStock>>(
                    it.toJsonArrayString(),
                    object : TypeToken<List<StockManStock>>() {}.type
                )
            }
        }
    }
}
