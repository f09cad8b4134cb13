/*
 * Reads the same IsSuccess key as UpdatePasswordResponseBody but also extends CMoneyError, so a
 * single Gson parse gives an object that is an error type too. toRealResponse returns the plain
 * body.
 */
package com.privovio.backend2.cellphone.service.api.updatepassword

import com.privovio.backend2.base.model.response.error.CMoneyError
import com.privovio.backend2.base.model.response.error.IWithError
import com.google.gson.annotations.SerializedName

data class UpdatePasswordResponseBodyWithError(
    @SerializedName("IsSuccess")
    val isSuccess: Boolean?
) : CMoneyError(), IWithError<UpdatePasswordResponseBody> {
    override fun toString(): String {
        return "UpdatePasswordResponseBodyWithError(isSuccess=$isSuccess)"
    }

    /**
     * Only isSuccess moves into the new UpdatePasswordResponseBody, so inherited CMoneyError state
     * is left behind; a missing flag stays null.
     */
    override fun toRealResponse(): UpdatePasswordResponseBody {
        return UpdatePasswordResponseBody(isSuccess)
    }
}
