package com.privovio.backend2.realtimeaftermarket.service

import com.privovio.backend2.base.model.response.dtno.DtnoData
import com.privovio.backend2.realtimeaftermarket.service.api.getmarketnewtick.MarketNewTick
import com.privovio.backend2.realtimeaftermarket.service.api.getsinglenewtick.SingleStockNewTick
import com.privovio.backend2.realtimeaftermarket.service.api.searchstock.SearchStock

/**
 * Quotes, searches and data tables (dtno).
 */
interface RealTimeAfterMarketWeb {
    /**
     * Table [requestDtNo] for the parameter string [requestBody] (e.g.
     * "AssignID=2330;DTRange=60;"), sorted by [sortedBy] and up to [endCondition] when given.
     */
    suspend fun getDtno(
        requestDtNo: Long,
        requestBody: String,
        sortedBy: String,
        endCondition: String,
        timeStamp: Long
    ): Result<DtnoData>

    /** The same table call in the form the quote screens use. */
    suspend fun getDtno(
        dtno: Long,
        paramString: String,
        appId: String,
        audiences: String,
        adId: Int
    ): Result<DtnoData>

    suspend fun getMarketNewTick(commonKeys: String, statusCodes: String): Result<MarketNewTick>
    suspend fun getSingleStockLongNewTick(commonKeys: String, statusCodes: String): Result<SingleStockNewTick>

    /** Taiwan stocks whose code or name holds [queryKey]. */
    suspend fun searchStock(queryKey: String): Result<List<SearchStock>>
    suspend fun searchUsStock(queryKey: String): Result<List<SearchStock>>
}
