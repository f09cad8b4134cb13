/*
 * Result-returning contract for the forum features. It takes typed arguments (Relation,
 * ArticleNeedInfo, FilterType and lists) where the Retrofit service takes strings and numbers.
 * Every method yields a Result instead of a raw Response.
 */
package com.privovio.backend2.ocean.service

import com.privovio.backend2.ocean.service.api.checkHasJoinedClub.HasJoinedClubComplete
import com.privovio.backend2.ocean.service.api.getchannellatestarticle.GetChannelLatestArticleResponse
import com.privovio.backend2.ocean.service.api.getmanagerlist.GetManagerList
import com.privovio.backend2.ocean.service.api.getstocklatestarticle.GetStockLatestArticleResponse
import com.privovio.backend2.ocean.service.api.getstockpopulararticle.GetStockPopularArticleResponse
import com.privovio.backend2.ocean.service.api.variable.ArticleNeedInfo
import com.privovio.backend2.ocean.service.api.variable.FilterType
import com.privovio.backend2.ocean.service.api.variable.Relation
import com.privovio.backend2.ocean.service.api.variable.SuccessResult
import com.privovio.backend2.ocean.service.api.whitelist.CreateArticleWhiteList

/**
 * The forum: channel and stock article lists, and managing articles.
 */
interface OceanWeb {
    /**
     * Takes a Relation, where OceanService.isJoinedClub takes a String.
     */
    suspend fun isJoinedClub(channelId: Long, relation: Relation): Result<HasJoinedClubComplete>

    /** Articles of [appointedChannels] older than article [index] (0: the newest), [limit] of them. */
    suspend fun getChannelLatestArticle(
        index: Long,
        limit: Int,
        disableWriter: Boolean,
        appointedChannels: List<Long>,
        needInfo: ArticleNeedInfo
    ): Result<GetChannelLatestArticleResponse>

    /** Articles tagging [stockCodes], older than article [uniqueId] (0: the newest). */
    suspend fun getStockLatestArticle(
        uniqueId: Long,
        fetchCount: Int,
        includeInactive: Boolean,
        stockCodes: List<String>,
        needInfo: ArticleNeedInfo,
        filterType: FilterType
    ): Result<GetStockLatestArticleResponse>

    /** Articles tagging [stockCodes], most liked first, skipping [skipCount]. */
    suspend fun getStockPopularArticle(
        skipCount: Int,
        fetchCount: Int,
        includeInactive: Boolean,
        stockCodes: List<String>,
        needInfo: ArticleNeedInfo,
        filterType: FilterType
    ): Result<GetStockPopularArticleResponse>

    /**
     * Returns SuccessResult while the endpoint answers with SuccessResultWithError, so
     * implementations have to map between the two.
     */
    suspend fun deleteArticle(articleId: Long): Result<SuccessResult>
    /**
     * reason is passed on to the report endpoint, where it travels as a query parameter.
     */
    suspend fun impeachArticle(articleId: Long, reason: String): Result<SuccessResult>
    /**
     * Collecting is set, not toggled: the caller passes the wanted state in isCollect.
     */
    suspend fun changeCollectArticleState(articleId: Long, isCollect: Boolean): Result<SuccessResult>
    /**
     * Arguments come in the order needInfo then channelId, the reverse of
     * OceanService.getManagerList. Two integer literals compile either way, so check the order.
     */
    suspend fun getManagerList(needInfo: Int, channelId: Long): Result<GetManagerList>
    suspend fun isInCreateArticleWhiteList(): Result<CreateArticleWhiteList>
}
