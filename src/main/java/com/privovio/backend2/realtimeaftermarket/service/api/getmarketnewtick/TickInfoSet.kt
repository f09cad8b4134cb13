package com.privovio.backend2.realtimeaftermarket.service.api.getmarketnewtick

import com.google.gson.annotations.SerializedName

/**
 * A market's (index's) quote and the trend minutes since the status code asked with.
 */
data class TickInfoSet(
    @SerializedName("CommKey")
    val commonKey: String?,
    @SerializedName("CeilQty")
    val ceilQty: Int?,
    @SerializedName("DownQty")
    val downQty: Int?,
    @SerializedName("FloorQty")
    val floorQty: Int?,
    @SerializedName("UpQty")
    val upQty: Int?,
    @SerializedName("OpenPrice")
    val openPrice: Double?,
    @SerializedName("HighPrice")
    val highPrice: Double?,
    @SerializedName("LowPrice")
    val lowPrice: Double?,
    @SerializedName("RefPrice")
    val refPrice: Double?,
    @SerializedName("SalePrice")
    val salePrice: Double?,
    @SerializedName("TotalVolume")
    val totalVolume: Long?,
    @SerializedName("TotalTurnover")
    val totalTurnover: Long?,
    @SerializedName("SingleTurnover")
    val singleTurnover: Long?,
    @SerializedName("TickTime")
    val tickTime: Long?,
    @SerializedName("QuoteChange")
    val quoteChange: Double?,
    @SerializedName("StatusCode")
    val statusCode: Int?,
    @SerializedName("ChartData")
    val chartData: List<MarketChartData>?,
    @SerializedName("TotalMarketBuySt")
    val totalMarketBuySt: Long?,
    @SerializedName("TotalMarketSellSt")
    val totalMarketSellSt: Long?,
    @SerializedName("PreTotalVolume")
    val preTotalVolume: Long?
)
