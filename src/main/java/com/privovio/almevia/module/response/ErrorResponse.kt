/*
 * Gson model for an error payload whose nested Error carries a code and a message.
 */
package com.privovio.almevia.module.response

import com.google.gson.annotations.SerializedName

/**
 * 錯誤碼 Response 類別
 */
class ErrorResponse(
    @SerializedName("Error")
    val error: Error = Error()
) {
    data class Error(
        @SerializedName("Code")
        val code: Int = DEFAULT_CODE,
        @SerializedName("Message")
        val message: String = ""
    )

    companion object {
            /**
             * Code given to an Error built without one.
             */
            const val DEFAULT_CODE = -1
    }
}
