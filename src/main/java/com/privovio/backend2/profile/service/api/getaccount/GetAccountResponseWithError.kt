/*
 * Wire form of the account reply, extending CMoneyError and reducible through IWithError to
 * GetAccountResponse.
 */
package com.privovio.backend2.profile.service.api.getaccount

import com.privovio.backend2.base.model.response.error.CMoneyError
import com.privovio.backend2.base.model.response.error.IWithError
import com.google.gson.annotations.SerializedName

data class GetAccountResponseWithError(
    @SerializedName("Email")
    val email: String?,
    @SerializedName("Cellphone")
    val phone: String?
) : CMoneyError(), IWithError<GetAccountResponse> {
    /**
     * Copies email and phone as they are, nulls included, and drops the CMoneyError part.
     */
    override fun toRealResponse(): GetAccountResponse = GetAccountResponse(email, phone)
}
