package com.privovio.backend2.common.service.api.responsecode

import com.privovio.backend2.base.model.response.error.CMoneyError
import com.google.gson.annotations.SerializedName

/**
 * The outcome of a register or forgot-password call: 1 when done.
 */
data class ResponseCodeResult(
    @SerializedName("ResponseCode")
    val responseCode: Int?
) : CMoneyError()
