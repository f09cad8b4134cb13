/*
 * An article id with its content text, read from ArticleId and Content.
 */
package com.privovio.backend2.galdavik.service.api.common.article

import com.google.gson.annotations.SerializedName

data class Article(
    @SerializedName("ArticleId")
    val articleId: Long?,
    @SerializedName("Content")
    val content: String?
)
