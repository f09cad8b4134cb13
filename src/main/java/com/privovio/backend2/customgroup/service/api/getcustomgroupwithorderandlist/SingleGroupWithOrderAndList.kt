package com.privovio.backend2.customgroup.service.api.getcustomgroupwithorderandlist

import com.google.gson.annotations.SerializedName

/**
 * One group with its items, as listed in the member's group order.
 */
data class SingleGroupWithOrderAndList(
    @SerializedName("DocNo")
    val docNo: Int?,
    @SerializedName("DocName")
    val docName: String?,
    @SerializedName("ItemList")
    val itemList: List<String>?
)
