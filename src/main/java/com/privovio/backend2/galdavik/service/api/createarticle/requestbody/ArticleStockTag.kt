/*
 * A tagged stock with the author's view of it; both fields are required.
 */
package com.privovio.backend2.galdavik.service.api.createarticle.requestbody

import com.google.gson.annotations.SerializedName

data class ArticleStockTag(
    @SerializedName("StockTag")
    val stockTag: String,
    @SerializedName("StockTagType")
    val stockTagType: StockTag
)
