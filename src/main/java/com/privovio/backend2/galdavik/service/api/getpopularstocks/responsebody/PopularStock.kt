/*
 * One entry of PopularStockCollection.stocks: the stock's key, its name and its ranking.
 */
package com.privovio.backend2.galdavik.service.api.getpopularstocks.responsebody

import com.google.gson.annotations.SerializedName

data class PopularStock(
    @SerializedName("Key")
    val key: String?,
    @SerializedName("Name")
    val name: String?,
    @SerializedName("Ranking")
    val ranking: Int?
)
