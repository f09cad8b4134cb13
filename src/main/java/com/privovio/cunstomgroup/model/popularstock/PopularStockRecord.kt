/*
 * Holds a popular-stocks payload parsed by Gson from the JSON keys "Stocks" and "ExpiredTime";
 * either field may be null.
 */
package com.privovio.cunstomgroup.model.popularstock

import com.privovio.backend2.galdavik.service.api.getpopularstocks.responsebody.PopularStock
import com.google.gson.annotations.SerializedName

data class PopularStockRecord(
    @SerializedName(value = "Stocks")
    val stocks: List<PopularStock>?,
    @SerializedName(value = "ExpiredTime")
    val expiredTime: Int?
)
