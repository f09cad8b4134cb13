/*
 * Parses the same IsSuccess key as CellphoneRegister but also extends CMoneyError, so a single
 * Gson parse yields an object that is an error type too. toRealResponse then turns it into the
 * plain result model.
 */
package com.privovio.backend2.cellphone.service.api.register

import com.privovio.backend2.base.model.response.error.CMoneyError
import com.privovio.backend2.base.model.response.error.IWithError
import com.google.gson.annotations.SerializedName

data class CellphoneRegisterWithError(
    @SerializedName("IsSuccess")
    val isSuccess: Boolean?
) : CMoneyError(), IWithError<CellphoneRegister> {
    override fun toString(): String {
        return "CellphoneRegisterWithError(isSuccess=$isSuccess)"
    }

    /**
     * Copies only isSuccess, so anything inherited from CMoneyError is not kept in the returned
     * CellphoneRegister; a null flag is passed on as null.
     */
    override fun toRealResponse(): CellphoneRegister {
        return CellphoneRegister(isSuccess)
    }
}
