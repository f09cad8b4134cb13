/*
 * Declares the forum data contract as suspending calls: latest and popular articles for stocks,
 * liking, replying to and creating articles, hot stocks, a phone-binding check, and stock-tendency
 * queries and logs keyed by commonKey. Each call wraps its response in Result, so callers must
 * handle both the success and the failure case.
 */
package com.privovio.dalbetix.model.repository.forum

import com.privovio.backend2.galdavik.service.api.addaskstocktendnecylog.AddAskStockTendencyLogResponse
import com.privovio.backend2.galdavik.service.api.askstocktendencyamount.AskStockTendencyAmountResponse
import com.privovio.backend2.galdavik.service.api.createarticle.responsebody.CreateArticleResponse
import com.privovio.backend2.galdavik.service.api.getpopularstocks.responsebody.PopularStockCollection
import com.privovio.backend2.galdavik.service.api.getreplyarticlelist.GetReplyArticleListResponse
import com.privovio.backend2.galdavik.service.api.istodayaskedstocktendency.IsTodayAskedStockTendencyResponse
import com.privovio.backend2.galdavik.service.api.likearticle.LikeArticleResponse
import com.privovio.backend2.ocean.service.api.getstocklatestarticle.GetStockLatestArticleResponse
import com.privovio.backend2.ocean.service.api.getstockpopulararticle.GetStockPopularArticleResponse
import java.io.File

interface NewForumRepository {
    /**
     * This is the single-stock form of the list overload below, which takes the same baseArticleId
     * and returns the same response type.
     */
    suspend fun getStockLatestArticle(
        stockId: String,
        baseArticleId: Long
    ): Result<GetStockLatestArticleResponse>

    suspend fun getStockLatestArticle(
        stockIdList: List<String>,
        baseArticleId: Long
    ): Result<GetStockLatestArticleResponse>

    /**
     * Unlike the latest-article calls, this one pages with a skipCount rather than a base article
     * id.
     */
    suspend fun getPopularArticleByStockId(
        stockIdList: List<String>,
        skipCount: Int
    ): Result<GetStockPopularArticleResponse>

    suspend fun likeArticle(articleId: Long): Result<LikeArticleResponse>

    /**
     * The image may be null, and the success value is itself a nullable Boolean, so callers must
     * tell a null result apart from a failed Result.
     */
    suspend fun replyArticle(
        stockId: String,
        articleId: Long,
        content: String,
        isUseClubToReply: Boolean,
        image: File?
    ): Result<Boolean?>

    /**
     * Callers that omit fetchCount request 20 entries.
     */
    suspend fun getHotStockList(fetchCount: Int = 20): Result<PopularStockCollection>

    suspend fun checkHadBindCellphone(userChannelId: Long): Result<Boolean>

    /**
     * This call and the two tendency calls below take the same commonKey string, so callers can
     * pass one key through the whole sequence.
     */
    suspend fun getAskStockTendencyAmount(commonKey: String): Result<AskStockTendencyAmountResponse>

    suspend fun getIsAskedStockTrend(commonKey: String): Result<IsTodayAskedStockTendencyResponse>

    suspend fun getReplyArticleList(articleId: Long): Result<GetReplyArticleListResponse>

    suspend fun addAskStockTrend(commonKey: String): Result<AddAskStockTendencyLogResponse>

    suspend fun createArticle(content: String, commonKey: String): Result<CreateArticleResponse>
}
