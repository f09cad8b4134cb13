/*
 * Retrofit declarations of the forum endpoints: channel membership, channel and stock article
 * lists, article actions, channel managers and the posting whitelist. Every call sends an
 * Authorization header and returns the raw Response. OceanWeb's typed arguments arrive here as
 * strings and numbers.
 */
package com.privovio.backend2.ocean.service

import com.privovio.backend2.ocean.service.api.checkHasJoinedClub.HasJoinedClubComplete
import com.privovio.backend2.ocean.service.api.getchannellatestarticle.GetChannelLatestArticleResponse
import com.privovio.backend2.ocean.service.api.getmanagerlist.GetManagerList
import com.privovio.backend2.ocean.service.api.getstocklatestarticle.GetStockLatestArticleResponse
import com.privovio.backend2.ocean.service.api.getstockpopulararticle.GetStockPopularArticleResponse
import com.privovio.backend2.ocean.service.api.variable.SuccessResultWithError
import com.privovio.backend2.ocean.service.api.whitelist.CreateArticleWhiteList
import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The forum's lists and article management. [needInfo] is ArticleNeedInfo.value; lists of keys
 * and channels go comma-separated.
 */
interface OceanService {
    /**
     * channelId fills the path and relation goes as a query, so one channel can be checked against
     * different relations.
     */
    @GET("ocean/api/Channel/{channelId}/Joined")
    suspend fun isJoinedClub(
        @Header("Authorization") authorization: String,
        @Path("channelId") channelId: Long,
        @Query("relation") relation: String
    ): Response<HasJoinedClubComplete>

    /**
     * Paged by an article cursor in index rather than by an offset; channels narrows the list to
     * the appointed channels.
     */
    @GET("ocean/api/Channel/LatestArticles")
    suspend fun getChannelLatestArticle(
        @Header("Authorization") authorization: String,
        @Query("index") index: Long,
        @Query("limit") limit: Int,
        @Query("disableWriter") disableWriter: Boolean,
        @Query("channels") appointedChannels: String,
        @Query("needInfo") needInfo: Long
    ): Response<GetChannelLatestArticleResponse>

    /**
     * Uses the same cursor scheme as the channel list, keyed by uniqueId; stockCodes and
     * filterType narrow which articles qualify.
     */
    @GET("ocean/api/Stock/LatestArticles")
    suspend fun getStockLatestArticle(
        @Header("Authorization") authorization: String,
        @Query("uniqueId") uniqueId: Long,
        @Query("fetchCount") fetchCount: Int,
        @Query("includeInactive") includeInactive: Boolean,
        @Query("stockCodes") stockCodes: String,
        @Query("needInfo") needInfo: Long,
        @Query("filterType") filterType: String
    ): Response<GetStockLatestArticleResponse>

    /**
     * Paged by a skipCount offset, unlike the two cursor-based latest lists; the filters match
     * getStockLatestArticle.
     */
    @GET("ocean/api/Stock/PopularArticles")
    suspend fun getStockPopularArticle(
        @Header("Authorization") authorization: String,
        @Query("skipCount") skipCount: Int,
        @Query("fetchCount") fetchCount: Int,
        @Query("includeInactive") includeInactive: Boolean,
        @Query("stockCodes") stockCodes: String,
        @Query("needInfo") needInfo: Long,
        @Query("filterType") filterType: String
    ): Response<GetStockPopularArticleResponse>

    /**
     * Deleting, reporting and collecting all answer with SuccessResultWithError, which OceanWeb
     * exposes as SuccessResult.
     */
    @DELETE("ocean/api/Article/{articleId}")
    suspend fun deleteArticle(
        @Header("Authorization") authorization: String,
        @Path("articleId") articleId: Long
    ): Response<SuccessResultWithError>

    /**
     * The POST has no body; reason travels as a query parameter.
     */
    @POST("ocean/api/Article/{articleId}/Impeach")
    suspend fun impeachArticle(
        @Header("Authorization") authorization: String,
        @Path("articleId") articleId: Long,
        @Query("reason") reason: String
    ): Response<SuccessResultWithError>

    /**
     * One PUT both adds and removes a collection entry, chosen by isCollect.
     */
    @PUT("ocean/api/Article/{articleId}/Collect")
    suspend fun changeCollectArticleState(
        @Header("Authorization") authorization: String,
        @Path("articleId") articleId: Long,
        @Query("isCollect") isCollect: Boolean
    ): Response<SuccessResultWithError>

    /**
     * needInfo is an Int here, while the article lists send it as a Long.
     */
    @GET("ocean/api/Channel/{channelId}/Managers")
    suspend fun getManagerList(
        @Header("Authorization") authorization: String,
        @Path("channelId") channelId: Long,
        @Query("needInfo") needInfo: Int
    ): Response<GetManagerList>

    /**
     * Takes no argument but the Authorization header, so the answer can depend only on which token
     * is sent.
     */
    @GET("ocean/api/CreateArticleWhiteList")
    suspend fun isInCreateArticleWhiteList(
        @Header("Authorization") authorization: String
    ): Response<CreateArticleWhiteList>
}
