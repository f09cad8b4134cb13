/*
 * Result of both replyArticle forms: IsSuccess, the new reply's id under NewArticleId, and a
 * ResponseCode. Each is null when absent.
 */
package com.privovio.backend2.galdavik.service.api.replyarticle

import com.privovio.backend2.base.model.response.error.CMoneyError
import com.google.gson.annotations.SerializedName

data class ReplyArticleResponse(
    @SerializedName("IsSuccess")
    val isSuccess: Boolean?,
    @SerializedName("NewArticleId")
    val newArticleId: Long?,
    @SerializedName("ResponseCode")
    val responseCode: Int?
) : CMoneyError()
