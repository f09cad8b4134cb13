/*
 * Gson reply of the channel's latest articles. articles is null when the reply omits Articles, and
 * the type extends CMoneyError for call.
 */
package com.privovio.backend2.ocean.service.api.getchannellatestarticle

import com.privovio.backend2.base.model.response.error.CMoneyError
import com.privovio.backend2.ocean.service.api.variable.Article
import com.google.gson.annotations.SerializedName

data class GetChannelLatestArticleResponse(
    @SerializedName("Articles")
    val articles: List<Article>?
) : CMoneyError()
