/*
 * Implements CustomGroupWeb over CustomGroupService. Each method builds its request with the
 * current bearer token and runs it through call on the IO dispatcher, so failures come back as a
 * failed Result instead of being thrown. Delete, rename and list update reduce the server's
 * isSuccess to a plain Boolean. Fetch, add and reorder return the parsed body unchanged.
 */
package com.privovio.backend2.customgroup.service

import com.privovio.backend2.base.extension.checkIWithError
import com.privovio.backend2.base.extension.checkIsSuccessful
import com.privovio.backend2.base.extension.createAuthorizationBearer
import com.privovio.backend2.base.extension.requireBody
import com.privovio.backend2.base.model.dispatcher.DefaultDispatcherProvider
import com.privovio.backend2.base.model.dispatcher.DispatcherProvider
import com.privovio.backend2.base.model.response.error.CMoneyError
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.customgroup.service.api.addcustomgroup.AddCustomGroupResponse
import com.privovio.backend2.customgroup.service.api.common.CustomGroupType
import com.privovio.backend2.customgroup.service.api.common.IsSuccessResponse
import com.privovio.backend2.customgroup.service.api.getcustomgroupwithorderandlist.GetCustomGroupWithOrderAndList
import com.google.gson.Gson
import kotlinx.coroutines.withContext
import retrofit2.Response

class CustomGroupWebImpl(
    private val customGroupService: CustomGroupService,
    private val gson: Gson,
    private val setting: Setting,
    private val dispatcher: DispatcherProvider = DefaultDispatcherProvider()
) : CustomGroupWeb {
    /**
     * This is a getter, so every request reads setting.accessToken again and picks up a token
     * replaced since the last call.
     */
    private val bearer get() = setting.accessToken.createAuthorizationBearer()

    /**
     * Runs the request on dispatcher.io(), then passes the response through checkIsSuccessful,
     * requireBody and checkIWithError, in that order. runCatching turns an exception from the
     * request or from any check into a failed Result.
     */
    private suspend fun <T : CMoneyError> call(request: suspend () -> Response<T>): Result<T> =
        withContext(dispatcher.io()) {
            runCatching { request().checkIsSuccessful().requireBody().checkIWithError() }
        }

    override suspend fun getCustomGroupWithOrderAndList(): Result<GetCustomGroupWithOrderAndList> =
        call { customGroupService.getCustomGroupWithOrderAndList(bearer) }

    override suspend fun addCustomGroup(docName: String): Result<AddCustomGroupResponse> =
        call { customGroupService.addCustomGroup(bearer, mapOf("DocName" to docName)) }

    /**
     * A null isSuccess counts as false, so a successful body without IsSuccess gives
     * Result.success(false). A failed call stays failed, because map only transforms successes.
     */
    override suspend fun deleteCustomGroup(docNo: Int): Result<Boolean> =
        call { customGroupService.deleteCustomGroup(bearer, docNo) }
            .map { it.isSuccess ?: false }

    override suspend fun renameCustomGroup(docNo: Int, docName: String): Result<Boolean> =
        call { customGroupService.renameCustomGroup(bearer, docNo, mapOf("DocName" to docName)) }
            .map { it.isSuccess ?: false }

    override suspend fun updateCustomList(
        customGroupType: CustomGroupType,
        docNo: Int,
        docName: String,
        stockList: List<String>
    ): Result<Boolean> = call {
        // Type carries the enum constant's name, so CustomGroupType.Stock is sent as "Stock".
        customGroupService.updateCustomList(
            bearer,
            docNo,
            mapOf("Type" to customGroupType.name, "DocName" to docName, "ItemList" to stockList)
        )
    }.map { it.isSuccess ?: false }

    override suspend fun updateCustomGroupOrder(docNo: List<Int>): Result<IsSuccessResponse> =
        call { customGroupService.updateCustomGroupOrder(bearer, docNo) }
}
