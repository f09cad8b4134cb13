/*
 * Forwards forum actions to three web services and runs each call on one injected coroutine
 * dispatcher. Article-list reads go to OceanWeb with one shared set of requested article details.
 * Posting, replying, liking, popular stocks and stock-tendency queries go to GaldaVikWeb, and the
 * phone-binding check goes to CellphoneWeb. Each method returns a Result, and only
 * checkHadBindCellphone and replyArticle change what the service returned. No state changes after
 * construction, so methods can be called in any order and at the same time.
 */
package com.privovio.dalbetix.model.repository.forum

import com.privovio.backend2.cellphone.service.CellphoneWeb
import com.privovio.backend2.galdavik.service.GaldaVikWeb
import com.privovio.backend2.galdavik.service.api.addaskstocktendnecylog.AddAskStockTendencyLogResponse
import com.privovio.backend2.galdavik.service.api.askstocktendencyamount.AskStockTendencyAmountResponse
import com.privovio.backend2.galdavik.service.api.createarticle.requestbody.ArticleAppendParam
import com.privovio.backend2.galdavik.service.api.createarticle.responsebody.CreateArticleResponse
import com.privovio.backend2.galdavik.service.api.getpopularstocks.requestbody.GetPopularStocksParam
import com.privovio.backend2.galdavik.service.api.getpopularstocks.responsebody.PopularStockCollection
import com.privovio.backend2.galdavik.service.api.getreplyarticlelist.GetReplyArticleListResponse
import com.privovio.backend2.galdavik.service.api.istodayaskedstocktendency.IsTodayAskedStockTendencyResponse
import com.privovio.backend2.galdavik.service.api.likearticle.LikeArticleResponse
import com.privovio.backend2.ocean.service.OceanWeb
import com.privovio.backend2.ocean.service.api.getstocklatestarticle.GetStockLatestArticleResponse
import com.privovio.backend2.ocean.service.api.getstockpopulararticle.GetStockPopularArticleResponse
import com.privovio.backend2.ocean.service.api.variable.ArticleNeedInfo
import com.privovio.backend2.ocean.service.api.variable.FilterType

import java.io.File

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The constructor parameters are copied into private vals. The dispatcher defaults to
 * Dispatchers.IO, and callers such as tests can pass a different one to control where every call
 * runs.
 */
class ForumRepositoryImpl(
    oceanWebImpl: OceanWeb,
    galdaVikWebImpl: GaldaVikWeb,
    cellphoneWeb: CellphoneWeb,
    dispatcher: CoroutineDispatcher = Dispatchers.IO
) : NewForumRepository {

    private val oceanWeb = oceanWebImpl

    private val galdaVikWeb = galdaVikWebImpl

    private val cellphoneWeb = cellphoneWeb

    private val dispatcher = dispatcher

    /**
     * Built once per instance and shared by all three Ocean article queries. Each response asks
     * for like and reply counts, author info, the caller's like and dislike state and stock tags,
     * so changing this set changes every article list.
     */
    private val articleNeedInfo = ArticleNeedInfo().apply {
        add(ArticleNeedInfo.NeedInfo.LikeCount)
        add(ArticleNeedInfo.NeedInfo.ReplyCount)
        add(ArticleNeedInfo.NeedInfo.AuthorInfo)
        add(ArticleNeedInfo.NeedInfo.IsLikedAndIsDisliked)
        add(ArticleNeedInfo.NeedInfo.StockTags)
    }

    /**
     * Every method wraps its service call in withContext(dispatcher), so callers can invoke them
     * from any context. The service's Result is returned unchanged. An exception that a service
     * throws instead of returning a failed Result propagates to the caller.
     */
    override suspend fun addAskStockTrend(commonKey: String): Result<AddAskStockTendencyLogResponse> =
        withContext(dispatcher) {
            galdaVikWeb.addAskStockTendencyLog(
                commonKey = commonKey
            )
        }

    override suspend fun checkHadBindCellphone(userChannelId: Long): Result<Boolean> {
        return withContext(dispatcher) {
            kotlin.runCatching {
                // Elvis binds tighter than ">", so this reads as (count ?: 0) > 0. Missing account
                // info or a null cellphone gives false. A failed lookup is rethrown by getOrThrow
                // and, like any exception thrown here, becomes a failed Result.
                // userChannelId is not used.
                cellphoneWeb.getAccountInfo().getOrThrow()?.cellphone?.count() ?: 0 > 0
            }
        }
    }

    override suspend fun createArticle(
        content: String,
        commonKey: String
    ): Result<CreateArticleResponse> {
        return withContext(dispatcher) {
            galdaVikWeb.createArticle(
                content = content,
                appendParam = ArticleAppendParam(
                    commonKey = commonKey
                )
            )
        }
    }

    override suspend fun getAskStockTendencyAmount(commonKey: String): Result<AskStockTendencyAmountResponse> {
        return withContext(dispatcher) {
            galdaVikWeb.getAskStockTendencyAmount(commonKey)
        }
    }

    /**
     * fetchCount goes in as the first constructor argument with a fixed 0 as the second. A zero or
     * negative fetchCount is passed along without any check.
     */
    override suspend fun getHotStockList(fetchCount: Int): Result<PopularStockCollection> {
        return withContext(dispatcher) {
            galdaVikWeb.getPopularStocks(
                param = GetPopularStocksParam(fetchCount, 0)
            )
        }
    }

    override suspend fun getIsAskedStockTrend(commonKey: String): Result<IsTodayAskedStockTendencyResponse> {
        return withContext(dispatcher) {
            galdaVikWeb.isTodayAskedStockTendency(commonKey = commonKey)
        }
    }

    /**
     * Paging is driven by skipCount, which the caller must advance between calls. The other
     * arguments (20, false, the shared articleNeedInfo and FilterType.DISCUSS) are the same ones
     * both getStockLatestArticle overloads send.
     */
    override suspend fun getPopularArticleByStockId(
        stockIdList: List<String>,
        skipCount: Int
    ): Result<GetStockPopularArticleResponse> {
        return withContext(dispatcher) {
            oceanWeb.getStockPopularArticle(
                skipCount,
                20,
                false,
                stockIdList,
                articleNeedInfo,
                FilterType.DISCUSS
            )
        }
    }

    override suspend fun getReplyArticleList(articleId: Long): Result<GetReplyArticleListResponse> {
        return withContext(dispatcher) {
            galdaVikWeb.getReplyArticleList(articleId)
        }
    }

    /**
     * Single-stock overload that wraps stockId in a one-element list. Otherwise it sends the same
     * request as the list overload at the end, paging from baseArticleId instead of a skip count.
     */
    override suspend fun getStockLatestArticle(
        stockId: String,
        baseArticleId: Long
    ): Result<GetStockLatestArticleResponse> {
        return withContext(dispatcher) {
            oceanWeb.getStockLatestArticle(
                baseArticleId,
                20,
                false,
                listOf(stockId),
                articleNeedInfo,
                FilterType.DISCUSS
            )
        }
    }

    override suspend fun likeArticle(articleId: Long): Result<LikeArticleResponse> {
        return withContext(dispatcher) {
            galdaVikWeb.likeArticle(articleId)
        }
    }

    override suspend fun replyArticle(
        stockId: String,
        articleId: Long,
        content: String,
        isUseClubToReply: Boolean,
        image: File?
    ): Result<Boolean> {
        return withContext(dispatcher) {
            // A null image is forwarded as is, so the reply can be sent with or without an
            // attachment.
            galdaVikWeb.replyArticle(
                stockId = stockId,
                articleId = articleId,
                content = content,
                isUseClubToReply = isUseClubToReply,
                image = image
            ).mapCatching {
                // mapCatching runs only when the call succeeded. A null isSuccess becomes false,
                // and an exception thrown in this block becomes a failed Result. A failed Result
                // from replyArticle passes through untouched, so false means the service answered
                // without confirming success rather than that the request failed.
                it.isSuccess ?: false
            }
        }
    }

    /**
     * Sends the same request as the single-stock overload for several stocks at once. An empty
     * stockIdList is forwarded without any check.
     */
    override suspend fun getStockLatestArticle(
        stockIdList: List<String>,
        baseArticleId: Long
    ): Result<GetStockLatestArticleResponse> {
        return withContext(dispatcher) {
            oceanWeb.getStockLatestArticle(
                baseArticleId,
                20,
                false,
                stockIdList,
                articleNeedInfo,
                FilterType.DISCUSS
            )
        }
    }

}
