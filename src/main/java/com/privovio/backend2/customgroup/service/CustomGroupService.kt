/*
 * Retrofit declarations for reading and changing a member's custom groups, all sent with the
 * bearer header. A single group is addressed by docNo in the path, so docNo 12 gives
 * customgroup/api/Group/12/Name.
 */
package com.privovio.backend2.customgroup.service

import com.privovio.backend2.customgroup.service.api.addcustomgroup.AddCustomGroupResponse
import com.privovio.backend2.customgroup.service.api.common.IsSuccessResponse
import com.privovio.backend2.customgroup.service.api.getcustomgroupwithorderandlist.GetCustomGroupWithOrderAndList
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface CustomGroupService {
    @GET("customgroup/api/GroupWithOrderAndList")
    suspend fun getCustomGroupWithOrderAndList(
        @Header("Authorization") authorization: String
    ): Response<GetCustomGroupWithOrderAndList>

    /**
     * The Retrofit's converter serializes the Map as an object keyed by the map's keys, and the
     * caller chooses those keys.
     */
    @POST("customgroup/api/Group")
    suspend fun addCustomGroup(
        @Header("Authorization") authorization: String,
        @Body body: Map<String, String>
    ): Response<AddCustomGroupResponse>

    @DELETE("customgroup/api/Group/{docNo}")
    suspend fun deleteCustomGroup(
        @Header("Authorization") authorization: String,
        @Path("docNo") docNo: Int
    ): Response<IsSuccessResponse>

    @PUT("customgroup/api/Group/{docNo}/Name")
    suspend fun renameCustomGroup(
        @Header("Authorization") authorization: String,
        @Path("docNo") docNo: Int,
        @Body body: Map<String, String>
    ): Response<IsSuccessResponse>

    @PUT("customgroup/api/Group/{docNo}/List")
    suspend fun updateCustomList(
        @Header("Authorization") authorization: String,
        @Path("docNo") docNo: Int,
        @Body body: Map<String, @JvmSuppressWildcards Any>
    ): Response<IsSuccessResponse>

    /**
     * The body is the bare docNo list, serialized as an array such as [3,1,2].
     */
    @PUT("customgroup/api/GroupOrder")
    suspend fun updateCustomGroupOrder(
        @Header("Authorization") authorization: String,
        @Body docNo: List<Int>
    ): Response<IsSuccessResponse>
}
