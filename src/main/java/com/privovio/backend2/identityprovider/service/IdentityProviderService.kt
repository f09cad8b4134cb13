/*
 * Retrofit endpoints of the identity service under identity/api: form-encoded token issue and
 * revocation, and a token freshness check.
 */
package com.privovio.backend2.identityprovider.service

import com.privovio.backend2.identityprovider.service.api.token.GetTokenResponse
import com.privovio.backend2.identityprovider.service.api.token.IsLatestResponse
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

interface IdentityProviderService {
    /**
     * Signs in (grant_type password, facebook or firebase_anonymous) or refreshes
     * (grant_type refresh_token); [fields] carry the grant's own values.
     */
    @FormUrlEncoded
    @POST("identity/api/token")
    suspend fun getToken(
        @Field("grant_type") grantType: String,
        @Field("client_id") clientId: String,
        @Field("app_id") appId: Int,
        @Field("platform") platform: String,
        @FieldMap fields: Map<String, String>
    ): Response<GetTokenResponse>

    /**
     * Form-encoded and sent without an Authorization header. It takes only client_id and the
     * token, and returns the body as raw ResponseBody.
     */
    @FormUrlEncoded
    @POST("identity/api/revocation")
    suspend fun revokeToken(
        @Field("client_id") clientId: String,
        @Field("token") refreshToken: String
    ): Response<ResponseBody>

    /**
     * The only endpoint here that sends a bearer header, and it has no other parameters.
     */
    @GET("identity/api/token/latest")
    suspend fun isTokenLatest(@Header("Authorization") authorization: String): Response<IsLatestResponse>
}
