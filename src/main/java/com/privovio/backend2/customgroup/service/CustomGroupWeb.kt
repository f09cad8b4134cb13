package com.privovio.backend2.customgroup.service

import com.privovio.backend2.customgroup.service.api.addcustomgroup.AddCustomGroupResponse
import com.privovio.backend2.customgroup.service.api.common.CustomGroupType
import com.privovio.backend2.customgroup.service.api.common.IsSuccessResponse
import com.privovio.backend2.customgroup.service.api.getcustomgroupwithorderandlist.GetCustomGroupWithOrderAndList

/**
 * The member's custom groups (watch-lists) on the server.
 */
interface CustomGroupWeb {
    suspend fun getCustomGroupWithOrderAndList(): Result<GetCustomGroupWithOrderAndList>
    suspend fun addCustomGroup(docName: String): Result<AddCustomGroupResponse>
    suspend fun deleteCustomGroup(docNo: Int): Result<Boolean>
    suspend fun renameCustomGroup(docNo: Int, docName: String): Result<Boolean>

    /** Replaces the whole item list (and name) of group [docNo]. */
    suspend fun updateCustomList(
        customGroupType: CustomGroupType,
        docNo: Int,
        docName: String,
        stockList: List<String>
    ): Result<Boolean>

    /** Sets the order of the groups: [docNo] lists every group's number. */
    suspend fun updateCustomGroupOrder(docNo: List<Int>): Result<IsSuccessResponse>
}
