/*
 * Response of createArticle; isSuccess defaults to null, so a body without IsSuccess leaves it
 * null.
 */
package com.privovio.backend2.galdavik.service.api.createarticle.responsebody

import com.privovio.backend2.base.model.response.error.CMoneyError
import com.google.gson.annotations.SerializedName

data class CreateArticleResponse(
    @SerializedName("ArticleId")
    val articleId: Long?,
    @SerializedName("IsSuccess")
    val isSuccess: Boolean? = null
) : CMoneyError()
