/*
 * Retrofit declarations for push tracking: form-encoded POSTs that count arrivals and opens and
 * send push tokens. Each returns the raw body unparsed.
 */
package com.privovio.backend2.notification.service

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * No call here parses a body; each returns Response<ResponseBody> for the caller to check.
 */
interface NotificationService {
    /** [kind] is "Arrive" or "Click". */
    @FormUrlEncoded
    @POST("notification/api/Count/{kind}")
    suspend fun updateCount(
        @Path("kind") kind: String,
        @Field("appId") appId: Int,
        @Field("pushSn") pushSn: Long,
        @Field("token") token: String,
        @Field("analyticsId") analyticsId: Long,
        @Field("title") title: String,
        @Field("content") content: String
    ): Response<ResponseBody>

    /**
     * The member variant is the only call with an Authorization header; the guest variant sends
     * just appId and token.
     */
    @FormUrlEncoded
    @POST("notification/api/PushToken/Member")
    suspend fun updateMemberPushToken(
        @Header("Authorization") authorization: String,
        @Field("appId") appId: Int,
        @Field("token") token: String
    ): Response<ResponseBody>

    @FormUrlEncoded
    @POST("notification/api/PushToken/Guest")
    suspend fun updateGuestPushToken(
        @Field("appId") appId: Int,
        @Field("token") token: String
    ): Response<ResponseBody>
}
