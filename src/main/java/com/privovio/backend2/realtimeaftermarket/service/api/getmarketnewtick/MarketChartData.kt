/*
 * Gson model for one chart point of a market trend. Every field is nullable because any of them
 * may be absent from the JSON.
 */
package com.privovio.backend2.realtimeaftermarket.service.api.getmarketnewtick

import com.google.gson.annotations.SerializedName

/**
 * One minute of a market's trend; [time] in epoch seconds.
 */
data class MarketChartData(
    @SerializedName("ClosePrice")
    val closePrice: Double?,
    @SerializedName("OpenPrice")
    val openPrice: Double?,
    @SerializedName("HighestPrice")
    val highestPrice: Double?,
    @SerializedName("LowestPrice")
    val lowestPrice: Double?,
    @SerializedName("Time")
    val time: Int?,
    @SerializedName("Volume")
    val volumn: Long?
) {
    /**
     * Returns volumn unchanged, so callers can read the JSON-mapped value under either name.
     */
    val volume: Long?
        get() = volumn
}
