package com.privovio.backend2.additioninformationrevisit.service

import com.privovio.backend2.additioninformationrevisit.service.api.request.GetAllRequest
import com.privovio.backend2.additioninformationrevisit.service.api.request.GetTargetRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface AdditionalInformationRevisitService {
    /** Rows as lists of column values, in the order of the columns asked for. */
    @POST("AdditionInformationRevisit/api/GetAll")
    suspend fun getAll(
        @Header("Authorization") authorization: String,
        @Body request: GetAllRequest
    ): Response<List<List<String>>>

    /** The current rows of the named signals: stock key, signal id, "true" while it is on. */
    @POST("AdditionInformationRevisit/api/GetSignal")
    suspend fun getSignal(
        @Header("Authorization") authorization: String,
        @Body signalIds: List<String>
    ): Response<List<List<String>>>

    /** The rows of one type whose keys are among the request's ids. */
    @POST("AdditionInformationRevisit/api/GetTarget")
    suspend fun getTarget(
        @Header("Authorization") authorization: String,
        @Body request: GetTargetRequest
    ): Response<List<List<String>>>
}
