/*
 * Retrofit interface for two GET endpoints that both return table data with an error part. Each
 * call takes the full Authorization header value, a commKey, and app and sub ids as query
 * parameters.
 */
package com.privovio.backend2.ralnebex.service

import com.privovio.backend2.base.model.response.dtno.DtnoDataWithError
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface RalneBexService {
    @GET("ralnebex/api/Data")
    suspend fun getData(
        @Header("Authorization") authorization: String,
        @Query("commKey") commKey: String,
        @Query("appId") appId: Int,
        @Query("subId") subId: String,
        @Query("type") type: Int
    ): Response<DtnoDataWithError>

    /**
     * Same response type as getData, but the rows are picked by a time value instead of a type.
     */
    @GET("ralnebex/api/IndexK")
    suspend fun getIndexKData(
        @Header("Authorization") authorization: String,
        @Query("commKey") commKey: String,
        @Query("time") time: Int,
        @Query("appId") appId: Int,
        @Query("subId") subId: String
    ): Response<DtnoDataWithError>
}
