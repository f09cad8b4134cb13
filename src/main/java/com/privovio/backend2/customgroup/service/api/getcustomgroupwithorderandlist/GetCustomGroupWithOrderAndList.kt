package com.privovio.backend2.customgroup.service.api.getcustomgroupwithorderandlist

import com.privovio.backend2.base.model.response.error.CMoneyError
import com.google.gson.annotations.SerializedName

/**
 * The member's groups in their order.
 */
data class GetCustomGroupWithOrderAndList(
    @SerializedName("Group")
    val group: List<SingleGroupWithOrderAndList>?
) : CMoneyError()
