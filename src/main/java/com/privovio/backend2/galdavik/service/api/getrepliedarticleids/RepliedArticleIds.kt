/*
 * Response of getRepliedArticleIds; the ids come back under RepliedArticle and may be null.
 */
package com.privovio.backend2.galdavik.service.api.getrepliedarticleids

import com.privovio.backend2.base.model.response.error.CMoneyError
import com.google.gson.annotations.SerializedName

data class RepliedArticleIds(
    @SerializedName("RepliedArticle")
    val repliedArticle: List<Long>?
) : CMoneyError()
