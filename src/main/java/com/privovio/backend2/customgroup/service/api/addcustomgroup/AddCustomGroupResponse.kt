package com.privovio.backend2.customgroup.service.api.addcustomgroup

import com.privovio.backend2.base.model.response.error.CMoneyError
import com.google.gson.annotations.SerializedName

/**
 * The new group as the server stored it.
 */
data class AddCustomGroupResponse(
    @SerializedName("DocNo")
    val docNo: Int?,
    @SerializedName("DocName")
    val docName: String?
) : CMoneyError()
