/*
 * Reads the same IsSuccess key as UnbindCellphoneResponseBody while also extending CMoneyError, so
 * one Gson parse gives an object that is an error type as well. Callers use toRealResponse to get
 * the plain body.
 */
package com.privovio.backend2.cellphone.service.api.unbindcellphone

import com.privovio.backend2.base.model.response.error.CMoneyError
import com.privovio.backend2.base.model.response.error.IWithError
import com.google.gson.annotations.SerializedName

data class UnbindCellphoneResponseBodyWithError(
    @SerializedName("IsSuccess")
    val isSuccess: Boolean?
) : CMoneyError(), IWithError<UnbindCellphoneResponseBody> {
    override fun toString(): String {
        return "UnbindCellphoneResponseBodyWithError(isSuccess=$isSuccess)"
    }

    /**
     * Builds the plain body from isSuccess alone, so no CMoneyError state is carried over; null
     * stays null.
     */
    override fun toRealResponse(): UnbindCellphoneResponseBody {
        return UnbindCellphoneResponseBody(isSuccess)
    }
}
