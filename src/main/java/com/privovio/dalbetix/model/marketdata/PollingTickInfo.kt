package com.privovio.dalbetix.model.marketdata

import com.privovio.backend2.realtimeaftermarket.service.api.getmarketnewtick.MarketChartData

/**
 * Every field is nullable, but only ceilQty and downQty default to null; callers must pass the
 * rest explicitly.
 */
data class PollingTickInfo(
    val commonKey: String?,
    val ceilQty: Int? = null,
    val downQty: Int? = null,
    val floorQty: Int?,
    val upQty: Int?,
    val openPrice: Double?,
    val highPrice: Double?,
    val lowPrice: Double?,
    val refPrice: Double?,
    val salePrice: Double?,
    val totalVolume: Long?,
    val totalTurnover: Long?,
    val singleTurnover: Long?,
    val tickTime: Long?,
    val quoteChange: Double?,
    val statusCode: Int?,
    val chartData: List<MarketChartData>?,
    val totalMarketBuySt: Long?,
    val totalMarketSellSt: Long?,
    val preTotalVolume: Long? //前日成交量
) {
    /**
     * Passes salePrice, quoteChange and refPrice positionally, so their order must match
     * MarketPriceTopInfo's constructor; null values go through unchanged.
     */
    fun toMarketPriceTopInfo(): MarketPriceTopInfo {
        return MarketPriceTopInfo(
            salePrice,
            quoteChange,
            refPrice
        )
    }
}
