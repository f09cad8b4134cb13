/*
 * Retrofit declaration of the trial-time endpoint. The caller supplies the full Authorization
 * header and the trial key, and gets the raw Response for TrialWebImpl to check.
 */
package com.privovio.backend2.trial.service

import com.privovio.backend2.trial.service.api.checktrialtime.CheckTrialTimeResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface TrialService {
    @GET("trial/api/TrialTime")
    suspend fun checkTrialTime(
        @Header("Authorization") authorization: String,
        @Query("trialKey") trialKey: String
    ): Response<CheckTrialTimeResponseBody>
}
