/*
 * Sent as the Club value of createArticle; the stock form always passes (null, false).
 */
package com.privovio.backend2.galdavik.service.api.createarticle.requestbody

import com.google.gson.annotations.SerializedName

data class ArticleAppendClubParam(
    @SerializedName("ClubChannelId")
    val clubChannelId: Long?,
    @SerializedName("UseClubToPost")
    val useClubToPost: Boolean
)
