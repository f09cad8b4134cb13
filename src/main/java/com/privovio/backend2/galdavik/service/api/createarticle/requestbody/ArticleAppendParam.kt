package com.privovio.backend2.galdavik.service.api.createarticle.requestbody

import com.google.gson.annotations.SerializedName
import java.io.File

/**
 * What goes with an article's text: the stock it is posted under ([commonKey]), stock tags and an
 * image. [images] are sent inline (base64), not as their paths.
 */
data class ArticleAppendParam(
    @SerializedName("CommKey")
    val commonKey: String? = null,
    @SerializedName("UserDefinedInteraction")
    val userDefinedInteraction: String? = null,
    @SerializedName("StockTag")
    val stockTag: List<ArticleStockTag>? = null,
    @Transient
    val images: List<File>? = null,
    @SerializedName("Poll")
    val poll: String? = null,
    @SerializedName("TrackingData")
    val trackingData: String? = null
)
