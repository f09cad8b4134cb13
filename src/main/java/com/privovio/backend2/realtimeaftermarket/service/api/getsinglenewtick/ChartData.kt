package com.privovio.backend2.realtimeaftermarket.service.api.getsinglenewtick

import com.google.gson.annotations.SerializedName

/**
 * One minute of a stock's trend; [time] in epoch seconds.
 */
data class ChartData(
    @SerializedName("ClosePrice")
    val closePrice: Double?,
    @SerializedName("OpenPrice")
    val openPrice: Double?,
    @SerializedName("HighestPrice")
    val highestPrice: Double?,
    @SerializedName("LowestPrice")
    val lowestPrice: Double?,
    @SerializedName("AveragePrice")
    val averagePrice: Double?,
    @SerializedName("Time")
    val time: Long?,
    @SerializedName("Volume")
    val volumn: Long?
)
