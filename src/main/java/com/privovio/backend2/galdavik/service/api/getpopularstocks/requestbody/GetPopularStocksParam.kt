/*
 * GaldaVikWebImpl sends count and marketType as separate query parameters, not as a body.
 */
package com.privovio.backend2.galdavik.service.api.getpopularstocks.requestbody

import com.google.gson.annotations.SerializedName

data class GetPopularStocksParam(
    @SerializedName("Count")
    val count: Int,
    @SerializedName("MarketType")
    val marketType: Int
)
