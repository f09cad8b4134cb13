/*
 * Holds one polled tick snapshot of a market as nullable prices, volumes, counts and chart points,
 * and reduces it to a MarketPriceTopInfo of sale price, quote change and reference price.
 */
package com.privovio.dalbetix.model.marketdata

import com.privovio.backend2.realtimeaftermarket.service.api.getmarketnewtick.MarketChartData

/**
 * Every field is nullable, but only the counts, turnovers, status, market buy/sell totals and
 * previous-day volume default to null; the others must be passed, even as null.
 */
data class PollingTickInfo(
    val commonKey: String?,
    val ceilQty: Int? = null,
    val downQty: Int? = null,
    val floorQty: Int? = null,
    val upQty: Int? = null,
    val openPrice: Double?,
    val highPrice: Double?,
    val lowPrice: Double?,
    val refPrice: Double?,
    val salePrice: Double?,
    val totalVolume: Long?,
    val totalTurnover: Long? = null,
    val singleTurnover: Long? = null,
    val tickTime: Long?,
    val quoteChange: Double?,
    val statusCode: Int? = null,
    val chartData: List<MarketChartData>?,
    val totalMarketBuySt: Long? = null,
    val totalMarketSellSt: Long? = null,
    val preTotalVolume: Long? = null //前日成交量
) {
    /**
     * Arguments are passed by position, so the MarketPriceTopInfo constructor must keep this
     * order; null values pass through unchanged.
     */
    fun toMarketPriceTopInfo(): MarketPriceTopInfo {
        return MarketPriceTopInfo(
            salePrice,
            quoteChange,
            refPrice
        )
    }
}
