package com.privovio.backend2.galdavik.service

import com.privovio.backend2.galdavik.service.api.addaskstocktendnecylog.AddAskStockTendencyLogResponse
import com.privovio.backend2.galdavik.service.api.askstocktendencyamount.AskStockTendencyAmountResponse
import com.privovio.backend2.galdavik.service.api.createarticle.requestbody.ArticleAppendClubParam
import com.privovio.backend2.galdavik.service.api.createarticle.requestbody.ArticleAppendParam
import com.privovio.backend2.galdavik.service.api.createarticle.responsebody.CreateArticleResponse
import com.privovio.backend2.galdavik.service.api.createarticletoocean.requestbody.SubmitAdviceParam
import com.privovio.backend2.galdavik.service.api.createarticletoocean.responsebody.CreateArticleToOceanResponse
import com.privovio.backend2.galdavik.service.api.getpopularstocks.requestbody.GetPopularStocksParam
import com.privovio.backend2.galdavik.service.api.getpopularstocks.responsebody.PopularStockCollection
import com.privovio.backend2.galdavik.service.api.getrepliedarticleids.RepliedArticleIds
import com.privovio.backend2.galdavik.service.api.getreplyarticlelist.GetReplyArticleListResponse
import com.privovio.backend2.galdavik.service.api.getsinglearticle.GetSingleArticleResponse
import com.privovio.backend2.galdavik.service.api.istodayaskedstocktendency.IsTodayAskedStockTendencyResponse
import com.privovio.backend2.galdavik.service.api.likearticle.LikeArticleResponse
import com.privovio.backend2.galdavik.service.api.replyarticle.ReplyArticleResponse
import java.io.File

/**
 * Posting to the forum. The stock screens post under a stock ([ArticleAppendParam.commonKey]),
 * the community screens into a club channel; each has its own form of createArticle and
 * replyArticle.
 */
interface GaldaVikWeb {
    /** A discussion article under the stock that [appendParam] names. */
    suspend fun createArticle(content: String, appendParam: ArticleAppendParam): Result<CreateArticleResponse>

    /** A community article, in the club of [articleAppendClubParam] when it says so. */
    suspend fun createArticle(
        text: String,
        parentArticleId: Long?,
        article: ArticleAppendParam,
        articleAppendClubParam: ArticleAppendClubParam
    ): Result<CreateArticleResponse>

    /** Sends the member's advice about the app. */
    suspend fun createArticleToOcean(param: SubmitAdviceParam): Result<CreateArticleToOceanResponse>

    suspend fun getSingleArticle(id: Long): Result<GetSingleArticleResponse>
    suspend fun getReplyArticleList(articleId: Long): Result<GetReplyArticleListResponse>

    suspend fun replyArticle(
        stockId: String,
        articleId: Long,
        content: String,
        isUseClubToReply: Boolean,
        image: File?
    ): Result<ReplyArticleResponse>

    suspend fun replyArticle(
        id: Long,
        message: String,
        userDefinedInteractionType: String,
        isInvestIdeaV2: Boolean,
        image: File?
    ): Result<ReplyArticleResponse>

    /** Likes the article; a second like takes it back. */
    suspend fun likeArticle(articleId: Long): Result<LikeArticleResponse>

    /** Of [articleIds], those a company (writer) channel replied to. */
    suspend fun getRepliedArticleIds(articleIds: List<Long>): Result<RepliedArticleIds>

    suspend fun getPopularStocks(param: GetPopularStocksParam): Result<PopularStockCollection>

    /** Records that the member asks about [commonKey]'s tendency today. */
    suspend fun addAskStockTendencyLog(commonKey: String): Result<AddAskStockTendencyLogResponse>
    suspend fun getAskStockTendencyAmount(commonKey: String): Result<AskStockTendencyAmountResponse>
    suspend fun isTodayAskedStockTendency(commonKey: String): Result<IsTodayAskedStockTendencyResponse>
}
