/*
 * Gson target for the same "Articles" payload as GetStockLatestArticlesResponse that also extends
 * a base error type; through IWithError, toRealResponse turns it into that plain response type.
 */
package com.privovio.backend2.galdavik.service.api.getstocklatestarticles

import com.privovio.backend2.base.model.response.error.CMoneyError
import com.privovio.backend2.base.model.response.error.IWithError
import com.privovio.backend2.galdavik.service.api.common.article.Article
import com.google.gson.annotations.SerializedName

data class GetStockLatestArticlesResponseWithError(
    @SerializedName("Articles")
    val articles: List<Article>?
) : CMoneyError(), IWithError<GetStockLatestArticlesResponse> {
    /**
     * Only the articles list reference is carried over, so both objects share one list and nothing
     * inherited from the base class reaches the result.
     */
    override fun toRealResponse(): GetStockLatestArticlesResponse {
        return GetStockLatestArticlesResponse(articles)
    }

    override fun toString(): String {
        return "GetStockLatestArticlesResponseWithError(articles=$articles)"
    }
}
