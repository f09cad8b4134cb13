package com.privovio.backend2.realtimeaftermarket.service.api.searchstock

import com.google.gson.annotations.SerializedName

/**
 * A stock found by a search: [key] its code, [value] its name.
 */
data class SearchStock(
    @SerializedName("Key")
    val key: String?,
    @SerializedName("Value")
    val value: String?,
    @SerializedName("MarketType")
    val marketType: Int?
)
