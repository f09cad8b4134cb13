package com.privovio.backend2.base.model.response.error

import com.google.gson.annotations.SerializedName

/**
 * The error body of the app's servers: {"error": {"Code": 101, "Message": "..."}}. Responses that
 * may carry it extend this class; detail stays null on success.
 */
open class CMoneyError {
    @SerializedName("error")
    var detail: Detail? = null

    data class Detail(
        @SerializedName("Code")
        val code: Int?,
        @SerializedName("Message")
        val message: String?
    )
}
