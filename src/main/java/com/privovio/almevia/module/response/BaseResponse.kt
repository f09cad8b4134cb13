package com.privovio.almevia.module.response

import com.google.gson.annotations.SerializedName

/**
 * Backend2 無包 BaseResponse
 */
open class BaseResponse(
    @SerializedName("IsSuccess")
    val isSuccess: Boolean = false,
    @SerializedName("ResponseCode")
    val responseCode: Int = -1,
    @SerializedName("ResponseMsg")
    val responseMsg: String = ""
)
