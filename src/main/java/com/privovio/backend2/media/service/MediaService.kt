/*
 * Retrofit declarations of the media endpoints that MediaWebImpl calls. Each is a suspend call
 * returning the raw Response, so an error status comes back as a Response rather than an
 * exception. Every call sends the Authorization header, and the three list calls take skipCount
 * and fetchCount.
 */
package com.privovio.backend2.media.service

import com.privovio.backend2.media.service.api.getlivevideolistbyappid.LiveStreamInfo
import com.privovio.backend2.media.service.api.getmedialistbyappid.VideoInfo
import com.privovio.backend2.media.service.api.getmediaurl.MediaUrl
import com.privovio.backend2.media.service.api.getpaidmedialistofmember.BoughtMediaListInfo
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * [chargeType]: 0 every item, 1 free ones, 2 VIP ones.
 */
interface MediaService {
    /**
     * appId chooses which app's videos are listed, and chargeType filters them; all five values go
     * as query parameters.
     */
    @GET("media/api/Media")
    suspend fun getMediaList(
        @Header("Authorization") authorization: String,
        @Query("appId") appId: Int,
        @Query("skipCount") skipCount: Int,
        @Query("fetchCount") fetchCount: Int,
        @Query("chargeType") chargeType: Int
    ): Response<List<VideoInfo>>

    /**
     * The id is placed into the path, so id 42 requests media/api/Media/42.
     */
    @GET("media/api/Media/{id}")
    suspend fun getMediaInfo(
        @Header("Authorization") authorization: String,
        @Path("id") id: Long
    ): Response<VideoInfo>

    /**
     * The body is parsed as MediaUrl, which extends CMoneyError like VideoInfo.
     */
    @GET("media/api/Media/{id}/Url")
    suspend fun getMediaUrl(
        @Header("Authorization") authorization: String,
        @Path("id") id: Long
    ): Response<MediaUrl>

    /**
     * Has no appId; the only input naming the member is the Authorization header.
     */
    @GET("media/api/Media/Paid")
    suspend fun getPaidMediaListOfMember(
        @Header("Authorization") authorization: String,
        @Query("skipCount") skipCount: Int,
        @Query("fetchCount") fetchCount: Int
    ): Response<List<BoughtMediaListInfo>>

    /**
     * Same query shape as getMediaList, but the items are parsed as LiveStreamInfo.
     */
    @GET("media/api/LiveStream")
    suspend fun getLiveStreamList(
        @Header("Authorization") authorization: String,
        @Query("appId") appId: Int,
        @Query("skipCount") skipCount: Int,
        @Query("fetchCount") fetchCount: Int,
        @Query("chargeType") chargeType: Int
    ): Response<List<LiveStreamInfo>>
}
