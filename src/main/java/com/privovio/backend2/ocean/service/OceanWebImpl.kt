/*
 * Wraps the forum endpoints of OceanService so each suspend method reports failure through a
 * Kotlin Result. Each public method shapes its arguments and hands a request lambda to call. call
 * runs that lambda on the io dispatcher, then applies checkIsSuccessful, requireBody and
 * checkIWithError inside runCatching, so an exception from the request or from any of these checks
 * becomes a failed Result. The three article actions go through success, which adds a
 * toRealResponse step.
 */
package com.privovio.backend2.ocean.service

import com.privovio.backend2.base.extension.checkIWithError
import com.privovio.backend2.base.extension.checkIsSuccessful
import com.privovio.backend2.base.extension.createAuthorizationBearer
import com.privovio.backend2.base.extension.requireBody
import com.privovio.backend2.base.model.dispatcher.DefaultDispatcherProvider
import com.privovio.backend2.base.model.dispatcher.DispatcherProvider
import com.privovio.backend2.base.model.response.error.CMoneyError
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.ocean.service.api.checkHasJoinedClub.HasJoinedClubComplete
import com.privovio.backend2.ocean.service.api.getchannellatestarticle.GetChannelLatestArticleResponse
import com.privovio.backend2.ocean.service.api.getmanagerlist.GetManagerList
import com.privovio.backend2.ocean.service.api.getstocklatestarticle.GetStockLatestArticleResponse
import com.privovio.backend2.ocean.service.api.getstockpopulararticle.GetStockPopularArticleResponse
import com.privovio.backend2.ocean.service.api.variable.ArticleNeedInfo
import com.privovio.backend2.ocean.service.api.variable.FilterType
import com.privovio.backend2.ocean.service.api.variable.Relation
import com.privovio.backend2.ocean.service.api.variable.SuccessResult
import com.privovio.backend2.ocean.service.api.variable.SuccessResultWithError
import com.privovio.backend2.ocean.service.api.whitelist.CreateArticleWhiteList
import com.google.gson.Gson
import kotlinx.coroutines.withContext
import retrofit2.Response

/**
 * dispatcher defaults to DefaultDispatcherProvider, and call switches to the io context that this
 * provider returns.
 */
class OceanWebImpl(
    private val gson: Gson,
    private val service: OceanService,
    private val setting: Setting,
    private val dispatcher: DispatcherProvider = DefaultDispatcherProvider()
) : OceanWeb {
    /**
     * This is a getter, not a stored value, so accessToken is read again each time a request
     * lambda builds its header.
     */
    private val bearer get() = setting.accessToken.createAuthorizationBearer()

    /**
     * The bound T : CMoneyError limits call to response types that extend CMoneyError, as the
     * response types in these files do.
     */
    private suspend fun <T : CMoneyError> call(request: suspend () -> Response<T>): Result<T> =
        withContext(dispatcher.io()) {
            // Order matters: the status check runs first, then the body is required, then the
            // body's own error content is checked. The first step that throws decides the failure.
            runCatching { request().checkIsSuccessful().requireBody().checkIWithError() }
        }

    /**
     * Result.map applies toRealResponse only to a successful result, and a failed result passes
     * through with its exception unchanged.
     */
    private suspend fun success(request: suspend () -> Response<SuccessResultWithError>): Result<SuccessResult> =
        call(request).map { it.toRealResponse() }

    /**
     * relation goes out by its enum name, for example AllClub.
     */
    override suspend fun isJoinedClub(channelId: Long, relation: Relation): Result<HasJoinedClubComplete> =
        call { service.isJoinedClub(bearer, channelId, relation.name) }

    override suspend fun getChannelLatestArticle(
        index: Long,
        limit: Int,
        disableWriter: Boolean,
        appointedChannels: List<Long>,
        needInfo: ArticleNeedInfo
    ): Result<GetChannelLatestArticleResponse> = call {
        // The channel list goes out as one comma-joined string, so channels 12 and 34 become
        // "12,34". needInfo goes out as its bit sum, so Title plus AuthorInfo gives 1 or 8 = 9.
        service.getChannelLatestArticle(
            bearer, index, limit, disableWriter, appointedChannels.joinToString(","), needInfo.value
        )
    }

    override suspend fun getStockLatestArticle(
        uniqueId: Long,
        fetchCount: Int,
        includeInactive: Boolean,
        stockCodes: List<String>,
        needInfo: ArticleNeedInfo,
        filterType: FilterType
    ): Result<GetStockLatestArticleResponse> = call {
        // stockCodes are joined with commas in the same way, and filterType goes out by name as
        // DISCUSS or NEWS.
        service.getStockLatestArticle(
            bearer, uniqueId, fetchCount, includeInactive, stockCodes.joinToString(","), needInfo.value, filterType.name
        )
    }

    override suspend fun getStockPopularArticle(
        skipCount: Int,
        fetchCount: Int,
        includeInactive: Boolean,
        stockCodes: List<String>,
        needInfo: ArticleNeedInfo,
        filterType: FilterType
    ): Result<GetStockPopularArticleResponse> = call {
        // The arguments are shaped as in getStockLatestArticle, with skipCount in the second
        // position where uniqueId was.
        service.getStockPopularArticle(
            bearer, skipCount, fetchCount, includeInactive, stockCodes.joinToString(","), needInfo.value, filterType.name
        )
    }

    /**
     * deleteArticle, impeachArticle and changeCollectArticleState all pass through success, so
     * each yields a SuccessResult rather than the raw body.
     */
    override suspend fun deleteArticle(articleId: Long) = success { service.deleteArticle(bearer, articleId) }

    override suspend fun impeachArticle(articleId: Long, reason: String) =
        success { service.impeachArticle(bearer, articleId, reason) }

    override suspend fun changeCollectArticleState(articleId: Long, isCollect: Boolean) =
        success { service.changeCollectArticleState(bearer, articleId, isCollect) }

    /**
     * The service takes channelId before needInfo, which is the reverse of this method's parameter
     * order.
     */
    override suspend fun getManagerList(needInfo: Int, channelId: Long): Result<GetManagerList> =
        call { service.getManagerList(bearer, channelId, needInfo) }

    override suspend fun isInCreateArticleWhiteList(): Result<CreateArticleWhiteList> =
        call { service.isInCreateArticleWhiteList(bearer) }
}
