/*
 * Retrofit declarations of the billing endpoints. Each returns the raw Response, so the caller
 * decides what a non-2xx status means. The relative paths resolve against the Retrofit's base URL.
 */
package com.privovio.backend2.billing.service

import com.privovio.backend2.billing.service.api.getproductinfo.ProductInformation
import com.privovio.backend2.billing.service.common.Authorization
import com.privovio.backend2.billing.service.common.InAppGoogleReceipt
import com.privovio.backend2.billing.service.common.SubGoogleReceipt
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface BillingService {
    @GET("billing/api/AuthStatus")
    suspend fun getAuthStatus(@Header("Authorization") authorization: String): Response<Authorization>

    /**
     * This is the one endpoint sent without Authorization; appId goes in the query, for example
     * ?appId=7.
     */
    @GET("billing/api/ProductInfo")
    suspend fun getProductInfo(@Query("appId") appId: Int): Response<List<ProductInformation>>

    @GET("billing/api/ReadyToPurchase")
    suspend fun isReadyToPurchase(@Header("Authorization") authorization: String): Response<Boolean>

    @POST("billing/api/Receipt/InApp")
    suspend fun verifyInAppReceipt(
        @Header("Authorization") authorization: String,
        @Body receipts: List<InAppGoogleReceipt>
    ): Response<Authorization>

    /**
     * Takes the same InAppGoogleReceipt list as the in-app call, not SubGoogleReceipt.
     */
    @POST("billing/api/Receipt/Subscription")
    suspend fun verifySubscriptionReceipt(
        @Header("Authorization") authorization: String,
        @Body receipts: List<InAppGoogleReceipt>
    ): Response<Authorization>

    /**
     * Answers with a raw ResponseBody because the reply may be empty; BillingWebImpl reads it with
     * handleNoContent.
     */
    @POST("billing/api/Receipt/Subscription/Recovery")
    suspend fun recoveryGoogleSubReceipt(
        @Header("Authorization") authorization: String,
        @Body receipts: List<SubGoogleReceipt>
    ): Response<ResponseBody>
}
