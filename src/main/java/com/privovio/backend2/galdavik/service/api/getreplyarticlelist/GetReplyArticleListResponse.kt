/*
 * Response of getReplyArticleList; both the list and each Reply in it may be null, so readers
 * check both.
 */
package com.privovio.backend2.galdavik.service.api.getreplyarticlelist

import com.privovio.backend2.base.model.response.error.CMoneyError
import com.privovio.backend2.galdavik.service.api.common.Reply
import com.google.gson.annotations.SerializedName

data class GetReplyArticleListResponse(
    @SerializedName("Articles")
    val articles: List<Reply?>?
) : CMoneyError()
