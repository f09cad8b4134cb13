package com.privovio.backend2.customgroup.service.api.getcustomgroupandlist

import com.google.gson.annotations.SerializedName

/**
 * One group with its items, without the group order.
 */
data class SingleGroupAndList(
    @SerializedName("DocNo")
    val docNo: Int?,
    @SerializedName("DocName")
    val docName: String?,
    @SerializedName("ItemList")
    val itemList: List<String>?
)
