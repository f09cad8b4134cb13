/*
 * Models the phone-existence reply as an error-capable payload extending CMoneyError; IWithError
 * lets callers unwrap it into a plain IsPhoneExistResponse.
 */
package com.privovio.backend2.profile.service.api.isphoneexists

import com.privovio.backend2.base.model.response.error.CMoneyError
import com.privovio.backend2.base.model.response.error.IWithError
import com.google.gson.annotations.SerializedName

data class IsPhoneExistResponseWithError(
        @SerializedName("result")
        val result: Boolean?
) : CMoneyError(), IWithError<IsPhoneExistResponse> {
    /**
     * Copies result unchanged, so null, true and false all pass through as they arrived.
     */
    override fun toRealResponse(): IsPhoneExistResponse {
        return IsPhoneExistResponse(result)
    }

    override fun toString(): String {
        return buildString {
            append("IsPhoneExistResponseWithError(")
            append("result=").append(result)
            append(")")
        }
    }
}
