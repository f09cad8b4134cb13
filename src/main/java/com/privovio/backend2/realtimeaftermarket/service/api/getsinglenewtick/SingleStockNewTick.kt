package com.privovio.backend2.realtimeaftermarket.service.api.getsinglenewtick

import com.privovio.backend2.base.model.response.error.CMoneyError
import com.google.gson.annotations.SerializedName

/**
 * A stock's quote and the trend minutes since the status code asked with; poll again with
 * [statusCode] until [isCloseMarket].
 */
data class SingleStockNewTick(
    @SerializedName("CommKey")
    val commkey: String?,
    @SerializedName("IsSuccess")
    val isSuccess: Boolean?,
    @SerializedName("IsCloseMarket")
    val isCloseMarket: Boolean?,
    @SerializedName("StatusCode")
    val statusCode: String?,
    @SerializedName("MarketTime")
    val marketTime: Long?,
    @SerializedName("OpenPrice")
    val openPrice: Double?,
    @SerializedName("CeilingPrice")
    val ceilingPrice: Double?,
    @SerializedName("LowestPrice")
    val lowestPrice: Double?,
    @SerializedName("ClosePrice")
    val closePrice: Double?,
    @SerializedName("RefPrice")
    val refPrice: Double?,
    @SerializedName("PrevClose")
    val prevClose: Double?,
    @SerializedName("LimitUp")
    val limitUp: Double?,
    @SerializedName("LimitDown")
    val limitDown: Double?,
    @SerializedName("PriceChange")
    val priceChange: Double?,
    @SerializedName("QuoteChange")
    val quoteChange: Double?,
    @SerializedName("TickQty")
    val tickQty: Long?,
    @SerializedName("TotalQty")
    val totalQty: Long?,
    @SerializedName("BuyPr1")
    val buyPr1: Double?,
    @SerializedName("SellPr1")
    val sellPr1: Double?,
    @SerializedName("ChartData")
    val chartData: List<ChartData?>?
) : CMoneyError()
