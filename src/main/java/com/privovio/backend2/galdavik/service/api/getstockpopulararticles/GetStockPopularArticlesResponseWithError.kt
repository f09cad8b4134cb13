/*
 * Gson target for the same "Articles" payload as GetStockPopularArticlesResponse that also extends
 * a base error type; through IWithError, toRealResponse turns it into that plain response type.
 */
package com.privovio.backend2.galdavik.service.api.getstockpopulararticles

import com.privovio.backend2.base.model.response.error.CMoneyError
import com.privovio.backend2.base.model.response.error.IWithError
import com.privovio.backend2.galdavik.service.api.common.article.Article
import com.google.gson.annotations.SerializedName

data class GetStockPopularArticlesResponseWithError(
    @SerializedName("Articles")
    val articles: List<Article>?
) : CMoneyError(), IWithError<GetStockPopularArticlesResponse> {
    /**
     * Only the articles list reference is carried over, so both objects share one list and nothing
     * inherited from the base class reaches the result.
     */
    override fun toRealResponse(): GetStockPopularArticlesResponse {
        return GetStockPopularArticlesResponse(articles)
    }

    override fun toString(): String {
        return "GetStockPopularArticlesResponseWithError(articles=$articles)"
    }
}
