/*
 * Retrofit declarations of the common member endpoints. Each returns a raw Response whose model
 * extends CMoneyError, which CommonWebImpl's shared call requires.
 */
package com.privovio.backend2.common.service

import com.privovio.backend2.common.service.api.adddeviceidentification.AddDeviceIdentification
import com.privovio.backend2.common.service.api.getaccesstoken.GetAccessToken
import com.privovio.backend2.common.service.api.getmemberprofile.GetMemberProfile
import com.privovio.backend2.common.service.api.responsecode.ResponseCodeResult
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

interface CommonService {
    @GET("common/api/AccessToken")
    suspend fun getAccessToken(@Header("Authorization") authorization: String): Response<GetAccessToken>

    @GET("common/api/MemberProfile")
    suspend fun getMemberProfile(@Header("Authorization") authorization: String): Response<GetMemberProfile>

    /**
     * Form-encoded: account and password go as application/x-www-form-urlencoded fields rather
     * than JSON, as account=...&password=....
     */
    @FormUrlEncoded
    @POST("common/api/RegisterByEmail")
    suspend fun registerByEmail(
        @Header("Authorization") authorization: String,
        @Field("account") account: String,
        @Field("password") password: String
    ): Response<ResponseCodeResult>

    /**
     * This is the only call here without an Authorization header; memberId travels as a form
     * field.
     */
    @FormUrlEncoded
    @POST("common/api/ForgotPasswordForEmail")
    suspend fun forgotPasswordForEmail(@Field("memberId") memberId: String): Response<ResponseCodeResult>

    /**
     * Uses the same form encoding, with the bearer header and one identification field.
     */
    @FormUrlEncoded
    @POST("common/api/DeviceIdentification")
    suspend fun addDeviceIdentification(
        @Header("Authorization") authorization: String,
        @Field("identification") identification: String
    ): Response<AddDeviceIdentification>
}
