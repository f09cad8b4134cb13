/*
 * Gson reply of a stock's latest articles. articles is null when Articles is absent, and the type
 * extends CMoneyError for call.
 */
package com.privovio.backend2.ocean.service.api.getstocklatestarticle

import com.privovio.backend2.base.model.response.error.CMoneyError
import com.privovio.backend2.ocean.service.api.variable.Article
import com.google.gson.annotations.SerializedName

data class GetStockLatestArticleResponse(
    @SerializedName("Articles")
    val articles: List<Article>?
) : CMoneyError()
