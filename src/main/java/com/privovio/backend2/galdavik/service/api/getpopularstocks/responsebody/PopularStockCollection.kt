/*
 * Response of getPopularStocks: the stock list and UpdatedInSeconds, each left null when the body
 * lacks it.
 */
package com.privovio.backend2.galdavik.service.api.getpopularstocks.responsebody

import com.privovio.backend2.base.model.response.error.CMoneyError
import com.google.gson.annotations.SerializedName

data class PopularStockCollection(
    @SerializedName("Stocks")
    val stocks: List<PopularStock>?,
    @SerializedName("UpdatedInSeconds")
    val updatedInSeconds: Int?
) : CMoneyError()
