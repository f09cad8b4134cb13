/*
 * Implements GaldaVikWeb over GaldaVikService. Each method adds the bearer token, shapes its
 * arguments into the path, query or body the service expects, and runs the request through call on
 * the IO dispatcher. Both createArticle forms end up in the four-argument one. Both replyArticle
 * forms post to the same Reply endpoint with different body keys. Images go inline as base64 data
 * URIs.
 */
package com.privovio.backend2.galdavik.service

import android.util.Base64
import com.privovio.backend2.base.extension.checkIWithError
import com.privovio.backend2.base.extension.checkIsSuccessful
import com.privovio.backend2.base.extension.createAuthorizationBearer
import com.privovio.backend2.base.extension.requireBody
import com.privovio.backend2.base.model.dispatcher.DefaultDispatcherProvider
import com.privovio.backend2.base.model.dispatcher.DispatcherProvider
import com.privovio.backend2.base.model.response.error.CMoneyError
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.galdavik.service.api.createarticle.requestbody.ArticleAppendClubParam
import com.privovio.backend2.galdavik.service.api.createarticle.requestbody.ArticleAppendParam
import com.privovio.backend2.galdavik.service.api.createarticle.responsebody.CreateArticleResponse
import com.privovio.backend2.galdavik.service.api.createarticletoocean.requestbody.SubmitAdviceParam
import com.privovio.backend2.galdavik.service.api.getpopularstocks.requestbody.GetPopularStocksParam
import com.privovio.backend2.galdavik.service.api.replyarticle.ReplyArticleResponse
import kotlinx.coroutines.withContext
import retrofit2.Response
import java.io.File

class GaldaVikWebImpl(
    private val service: GaldaVikService,
    private val setting: Setting,
    private val dispatcher: DispatcherProvider = DefaultDispatcherProvider()
) : GaldaVikWeb {
    /**
     * A getter, read again on each use, so every request carries the token that setting holds at
     * that moment.
     */
    private val bearer get() = setting.accessToken.createAuthorizationBearer()

    /**
     * Runs on dispatcher.io() and applies checkIsSuccessful, requireBody and checkIWithError in
     * turn. runCatching returns any exception as a failed Result.
     */
    private suspend fun <T : CMoneyError> call(request: suspend () -> Response<T>): Result<T> =
        withContext(dispatcher.io()) {
            runCatching { request().checkIsSuccessful().requireBody().checkIWithError() }
        }

    /** The image inline, as a data URI. */
    private fun File.toDataUri() = "data:image/jpeg;base64," + Base64.encodeToString(readBytes(), Base64.NO_WRAP)

    /**
     * The stock form has no parent article and uses ArticleAppendClubParam(null, false): no club
     * channel and useClubToPost false.
     */
    override suspend fun createArticle(content: String, appendParam: ArticleAppendParam) =
        createArticle(content, null, appendParam, ArticleAppendClubParam(null, false))

    override suspend fun createArticle(
        text: String,
        parentArticleId: Long?,
        article: ArticleAppendParam,
        articleAppendClubParam: ArticleAppendClubParam
    ): Result<CreateArticleResponse> = call {
        // Only the first of article.images is sent, as Image. images is @Transient, so the Append
        // value carries no file paths, and a null or empty list gives a null Image. The file is
        // read inside call's lambda, so reading runs on the IO dispatcher and a read error becomes
        // a failed Result.
        service.createArticle(
            bearer,
            mapOf(
                "Text" to text,
                "ParentArticleId" to parentArticleId,
                "Append" to article,
                "Club" to articleAppendClubParam,
                "Image" to article.images?.firstOrNull()?.toDataUri()
            )
        )
    }

    override suspend fun createArticleToOcean(param: SubmitAdviceParam) =
        call { service.createArticleToOcean(bearer, param) }

    override suspend fun getSingleArticle(id: Long) = call { service.getSingleArticle(bearer, id) }

    override suspend fun getReplyArticleList(articleId: Long) = call { service.getReplyArticleList(bearer, articleId) }

    override suspend fun replyArticle(
        stockId: String,
        articleId: Long,
        content: String,
        isUseClubToReply: Boolean,
        image: File?
    ): Result<ReplyArticleResponse> = call {
        // The article id goes in the path. The text, stockId and club flag go in the body.
        service.replyArticle(
            bearer, articleId,
            mapOf("Text" to content, "StockId" to stockId, "UseClub" to isUseClubToReply, "Image" to image?.toDataUri())
        )
    }

    override suspend fun replyArticle(
        id: Long,
        message: String,
        userDefinedInteractionType: String,
        isInvestIdeaV2: Boolean,
        image: File?
    ): Result<ReplyArticleResponse> = call {
        // Same endpoint as the stock form, but sends UserDefinedInteraction and IsInvestIdeaV2 in
        // place of StockId and UseClub.
        service.replyArticle(
            bearer, id,
            mapOf(
                "Text" to message,
                "UserDefinedInteraction" to userDefinedInteractionType,
                "IsInvestIdeaV2" to isInvestIdeaV2,
                "Image" to image?.toDataUri()
            )
        )
    }

    /**
     * call checks the raw LikeArticleResponseWithError, then toRealResponse turns it into the
     * promised LikeArticleResponse; a failed call skips the mapping.
     */
    override suspend fun likeArticle(articleId: Long) =
        call { service.likeArticle(bearer, articleId) }.map { it.toRealResponse() }

    /**
     * The ids travel as one comma-joined query value, so [101, 102] becomes "101,102".
     */
    override suspend fun getRepliedArticleIds(articleIds: List<Long>) =
        call { service.getRepliedArticleIds(bearer, articleIds.joinToString(",")) }

    override suspend fun getPopularStocks(param: GetPopularStocksParam) =
        call { service.getPopularStocks(bearer, param.count, param.marketType) }

    override suspend fun addAskStockTendencyLog(commonKey: String) =
        call { service.addAskStockTendencyLog(bearer, commonKey) }

    override suspend fun getAskStockTendencyAmount(commonKey: String) =
        call { service.getAskStockTendencyAmount(bearer, commonKey) }

    override suspend fun isTodayAskedStockTendency(commonKey: String) =
        call { service.isTodayAskedStockTendency(bearer, commonKey) }.map { it.toRealResponse() }
}
