/*
 * Declares the Retrofit endpoints of the forum API under galdavik/api. Every method takes the
 * Authorization header value first and returns the raw Retrofit Response, and GaldaVikWebImpl's
 * call checks the status and the body. Article ids and stock keys go into the URL path through
 * {id} and {commonKey}. Lookups take query parameters, and posted content goes in request bodies.
 */
package com.privovio.backend2.galdavik.service

import com.privovio.backend2.galdavik.service.api.addaskstocktendnecylog.AddAskStockTendencyLogResponse
import com.privovio.backend2.galdavik.service.api.askstocktendencyamount.AskStockTendencyAmountResponse
import com.privovio.backend2.galdavik.service.api.createarticle.responsebody.CreateArticleResponse
import com.privovio.backend2.galdavik.service.api.createarticletoocean.requestbody.SubmitAdviceParam
import com.privovio.backend2.galdavik.service.api.createarticletoocean.responsebody.CreateArticleToOceanResponse
import com.privovio.backend2.galdavik.service.api.getpopularstocks.responsebody.PopularStockCollection
import com.privovio.backend2.galdavik.service.api.getrepliedarticleids.RepliedArticleIds
import com.privovio.backend2.galdavik.service.api.getreplyarticlelist.GetReplyArticleListResponse
import com.privovio.backend2.galdavik.service.api.getsinglearticle.GetSingleArticleResponse
import com.privovio.backend2.galdavik.service.api.istodayaskedstocktendency.IsTodayAskedStockTendencyResponseWithError
import com.privovio.backend2.galdavik.service.api.likearticle.LikeArticleResponseWithError
import com.privovio.backend2.galdavik.service.api.replyarticle.ReplyArticleResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Posting to the forum: articles, replies, likes, the stocks asked about.
 */
interface GaldaVikService {
    /** Body: Text, ParentArticleId, Append (ArticleAppendParam), Club, Image (data URI). */
    @POST("galdavik/api/Article")
    suspend fun createArticle(
        @Header("Authorization") authorization: String,
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): Response<CreateArticleResponse>

    /**
     * Unlike the article and reply posts, which take a key-value map, this body is the typed
     * SubmitAdviceParam, passed through unchanged.
     */
    @POST("galdavik/api/Advice")
    suspend fun createArticleToOcean(
        @Header("Authorization") authorization: String,
        @Body body: SubmitAdviceParam
    ): Response<CreateArticleToOceanResponse>

    /**
     * {id} is replaced by the article id, so id 42 requests galdavik/api/Article/42.
     */
    @GET("galdavik/api/Article/{id}")
    suspend fun getSingleArticle(
        @Header("Authorization") authorization: String,
        @Path("id") id: Long
    ): Response<GetSingleArticleResponse>

    /**
     * Same path as getSingleArticle with /Replies appended; it returns only the replies, without
     * the counts.
     */
    @GET("galdavik/api/Article/{id}/Replies")
    suspend fun getReplyArticleList(
        @Header("Authorization") authorization: String,
        @Path("id") id: Long
    ): Response<GetReplyArticleListResponse>

    /** Body: Text, StockId, UseClub, UserDefinedInteraction, IsInvestIdeaV2, Image (data URI). */
    @POST("galdavik/api/Article/{id}/Reply")
    suspend fun replyArticle(
        @Header("Authorization") authorization: String,
        @Path("id") id: Long,
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): Response<ReplyArticleResponse>

    /**
     * A bodyless POST. Its LikeArticleResponseWithError is converted with toRealResponse in
     * GaldaVikWebImpl.
     */
    @POST("galdavik/api/Article/{id}/Like")
    suspend fun likeArticle(
        @Header("Authorization") authorization: String,
        @Path("id") id: Long
    ): Response<LikeArticleResponseWithError>

    /**
     * articleIds is a single string, and GaldaVikWebImpl joins the ids with commas.
     */
    @GET("galdavik/api/RepliedArticleIds")
    suspend fun getRepliedArticleIds(
        @Header("Authorization") authorization: String,
        @Query("articleIds") articleIds: String
    ): Response<RepliedArticleIds>

    /**
     * count and marketType are sent as two separate query parameters, copied from
     * GetPopularStocksParam.
     */
    @GET("galdavik/api/PopularStocks")
    suspend fun getPopularStocks(
        @Header("Authorization") authorization: String,
        @Query("count") count: Int,
        @Query("marketType") marketType: Int
    ): Response<PopularStockCollection>

    /**
     * A bodyless POST; the stock is identified only by commonKey in the path.
     */
    @POST("galdavik/api/AskStockTendency/{commonKey}")
    suspend fun addAskStockTendencyLog(
        @Header("Authorization") authorization: String,
        @Path("commonKey") commonKey: String
    ): Response<AddAskStockTendencyLogResponse>

    /**
     * Same path as the POST above with /Amount appended; it only reads.
     */
    @GET("galdavik/api/AskStockTendency/{commonKey}/Amount")
    suspend fun getAskStockTendencyAmount(
        @Header("Authorization") authorization: String,
        @Path("commonKey") commonKey: String
    ): Response<AskStockTendencyAmountResponse>

    /**
     * Returns the error-carrying form, which GaldaVikWebImpl maps with toRealResponse.
     */
    @GET("galdavik/api/AskStockTendency/{commonKey}/Today")
    suspend fun isTodayAskedStockTendency(
        @Header("Authorization") authorization: String,
        @Path("commonKey") commonKey: String
    ): Response<IsTodayAskedStockTendencyResponseWithError>
}
