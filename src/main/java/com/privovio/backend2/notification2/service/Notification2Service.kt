/*
 * Retrofit declarations of the price-monitor and notification-history endpoints. Every call
 * carries an Authorization header, and monitors are addressed by conditionId in the path.
 */
package com.privovio.backend2.notification2.service

import com.privovio.backend2.notification2.service.api.gethistorynotifyall.GetNotifyAllResponseBody
import com.privovio.backend2.notification2.service.api.getmonitor.GetMonitorResponseBody
import com.privovio.backend2.notification2.service.api.getmonitorhistory.GetMonitorHistoryResponseBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface Notification2Service {
    @GET("notification2/api/Monitor")
    suspend fun getMonitorList(@Header("Authorization") authorization: String): Response<List<GetMonitorResponseBody>>

    /** Body: CommKey, StrategyId, TargetPrice. */
    @POST("notification2/api/Monitor")
    suspend fun insertMonitor(
        @Header("Authorization") authorization: String,
        @Body body: Map<String, @JvmSuppressWildcards Any>
    ): Response<ResponseBody>

    /** Body: StrategyId and TargetPrice, or IsNeedPush. */
    @PUT("notification2/api/Monitor/{conditionId}")
    suspend fun updateMonitor(
        @Header("Authorization") authorization: String,
        @Path("conditionId") conditionId: Long,
        @Body body: Map<String, @JvmSuppressWildcards Any>
    ): Response<ResponseBody>

    /**
     * Uses the same conditionId path as updateMonitor, with DELETE and no body.
     */
    @DELETE("notification2/api/Monitor/{conditionId}")
    suspend fun deleteMonitor(
        @Header("Authorization") authorization: String,
        @Path("conditionId") conditionId: Long
    ): Response<ResponseBody>

    /**
     * Needs only the header; no query narrows the history.
     */
    @GET("notification2/api/MonitorHistory")
    suspend fun getMonitorHistoryList(
        @Header("Authorization") authorization: String
    ): Response<List<GetMonitorHistoryResponseBody>>

    /**
     * Returns the items in Raw form, so the Parameter JSON stays unparsed until the caller names
     * its class.
     */
    @GET("notification2/api/History")
    suspend fun getHistoryNotifyAll(
        @Header("Authorization") authorization: String,
        @Query("appId") appId: Int
    ): Response<List<GetNotifyAllResponseBody.Raw>>
}
