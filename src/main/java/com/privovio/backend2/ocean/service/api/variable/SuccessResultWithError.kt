/*
 * Error-aware Gson form of SuccessResult, which extends CMoneyError and converts to a plain
 * SuccessResult through IWithError.
 */
package com.privovio.backend2.ocean.service.api.variable

import com.privovio.backend2.base.model.response.error.CMoneyError
import com.privovio.backend2.base.model.response.error.IWithError
import com.google.gson.annotations.SerializedName

data class SuccessResultWithError(
    @SerializedName("IsSuccess")
    val isSuccess: Boolean?,
) : CMoneyError(), IWithError<SuccessResult> {
    override fun toString(): String {
        return "SuccessResultWithError(isSuccess=$isSuccess)"
    }

    /**
     * Copies only isSuccess, so any state held by the CMoneyError base does not reach the result.
     */
    override fun toRealResponse(): SuccessResult {
        return SuccessResult(
            isSuccess = isSuccess,
        )
    }
}
