/*
 * Retrofit declarations of the cellphone endpoints, returning raw Responses for CellphoneWebImpl
 * to check.
 */
package com.privovio.backend2.cellphone.service

import com.privovio.backend2.cellphone.service.api.CellphoneParam
import com.privovio.backend2.cellphone.service.api.getaccountinfo.AccountInfo
import com.privovio.backend2.cellphone.service.api.register.CellphoneRegisterWithError
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

interface CellphoneService {
    @GET("cellphone/api/AccountInfo")
    suspend fun getAccountInfo(@Header("Authorization") authorization: String): Response<AccountInfo>

    @POST("cellphone/api/Register")
    suspend fun registerByCellphone(
        @Header("Authorization") authorization: String,
        @Body body: RegisterBody
    ): Response<CellphoneRegisterWithError>

    /**
     * Sent without an Authorization header.
     */
    @POST("cellphone/api/ForgotPassword")
    suspend fun forgotPassword(@Body cellphone: CellphoneParam): Response<ResponseBody>

    data class RegisterBody(val cellphone: CellphoneParam, val password: String)
}
