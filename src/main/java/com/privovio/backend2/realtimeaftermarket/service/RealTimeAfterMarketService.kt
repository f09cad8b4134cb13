/*
 * Retrofit declarations for the after-market endpoints: table queries, market-wide and
 * single-stock tick snapshots, and stock search. Each suspend call takes the Authorization header
 * value first and returns the raw Retrofit Response. RealTimeAfterMarketWebImpl checks the status
 * and body.
 */
package com.privovio.backend2.realtimeaftermarket.service

import com.privovio.backend2.base.model.response.dtno.DtnoDataWithError
import com.privovio.backend2.realtimeaftermarket.service.api.getmarketnewtick.MarketNewTick
import com.privovio.backend2.realtimeaftermarket.service.api.getsinglenewtick.SingleStockNewTick
import com.privovio.backend2.realtimeaftermarket.service.api.searchstock.SearchStock
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

/**
 * Quotes and data tables (dtno). A table's [fields] is its parameter string, such as
 * "AssignID=2330;DTRange=60;".
 */
interface RealTimeAfterMarketService {
    /**
     * top caps the row count, and RealTimeAfterMarketWebImpl always passes 0. endTime receives the
     * caller's end condition, which is empty when the second getDtno overload is used.
     */
    @GET("realtimeaftermarket/api/Dtno")
    suspend fun getDtno(
        @Header("Authorization") accessToken: String,
        @Query("dtnoId") dtnoId: Long,
        @Query("endTime") endTime: String,
        @Query("fields") fields: String,
        @Query("sortedBy") sortedBy: String,
        @Query("top") top: Int,
        @Query("appid") appid: Int,
        @Query("guid") guid: String
    ): Response<DtnoDataWithError>

    /**
     * Keys and status codes are each sent as one string. The Kotlin name commonKeys maps to the
     * query name commKeys.
     */
    @GET("realtimeaftermarket/api/MarketNewTick")
    suspend fun getMarketNewTick(
        @Header("Authorization") accessToken: String,
        @Query("commKeys") commonKeys: String,
        @Query("statusCodes") statusCodes: String
    ): Response<MarketNewTick>

    /**
     * Same query shape as getMarketNewTick, but the endpoint is for single stocks.
     */
    @GET("realtimeaftermarket/api/SingleStockNewTick")
    suspend fun getSingleStockLongNewTick(
        @Header("Authorization") accessToken: String,
        @Query("commKeys") commonKeys: String,
        @Query("statusCodes") statusCodes: String
    ): Response<SingleStockNewTick>

    /**
     * market picks the exchange, and RealTimeAfterMarketWebImpl sends "TW" or "US". The body is a
     * bare list with no error part, so the wrapper does not run checkIWithError on it.
     */
    @GET("realtimeaftermarket/api/SearchStock")
    suspend fun searchStock(
        @Header("Authorization") accessToken: String,
        @Query("market") market: String,
        @Query("query") query: String
    ): Response<List<SearchStock>>
}
