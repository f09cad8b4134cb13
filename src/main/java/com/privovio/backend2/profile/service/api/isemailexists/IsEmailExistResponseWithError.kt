/*
 * Models the email-existence reply as an error-capable payload: it extends CMoneyError, reads the
 * JSON key "result" into a nullable flag, and through IWithError converts itself into a plain
 * response.
 */
package com.privovio.backend2.profile.service.api.isemailexists

import com.privovio.backend2.base.model.response.error.CMoneyError
import com.privovio.backend2.base.model.response.error.IWithError
import com.privovio.backend2.profile.service.api.isphoneexists.IsPhoneExistResponse
import com.google.gson.annotations.SerializedName

data class IsEmailExistResponseWithError(
        @SerializedName("result")
        val result: Boolean?
) : CMoneyError(), IWithError<IsPhoneExistResponse> {
    /**
     * Returns an IsPhoneExistResponse holding the same result value, null included.
     */
    override fun toRealResponse(): IsPhoneExistResponse {
        return IsPhoneExistResponse(result)
    }

    override fun toString(): String {
        return buildString {
            append("IsEmailExistResponseWithError(")
            append("result=").append(result)
            append(")")
        }
    }
}
