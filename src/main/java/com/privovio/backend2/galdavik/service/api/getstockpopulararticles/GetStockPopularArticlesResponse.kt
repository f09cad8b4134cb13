/*
 * Gson reads the JSON key "Articles" into this list of articles, which stays null when the key is
 * missing or null.
 */
package com.privovio.backend2.galdavik.service.api.getstockpopulararticles

import com.privovio.backend2.galdavik.service.api.common.article.Article
import com.google.gson.annotations.SerializedName

data class GetStockPopularArticlesResponse(
    @SerializedName("Articles")
    val articles: List<Article>?
) {
    override fun toString(): String {
        return "GetStockPopularArticlesResponse(articles=$articles)"
    }
}
