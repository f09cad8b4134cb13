/*
 * Wire form of the cellphone sign-up completion reply, extending CMoneyError and implementing
 * IWithError.
 */
package com.privovio.backend2.profile.service.api.signupcompletebyphone

import com.privovio.backend2.base.model.response.error.CMoneyError
import com.privovio.backend2.base.model.response.error.IWithError
import com.google.gson.annotations.SerializedName

data class SignupCompleteByPhoneResponseWithError(
    @SerializedName("MemberPk")
    val memberPk: Long?
) : CMoneyError(), IWithError<SignupCompleteByPhoneResponse> {
    /**
     * Copies memberPk as it is, null included, and keeps nothing from the CMoneyError part.
     */
    override fun toRealResponse(): SignupCompleteByPhoneResponse = SignupCompleteByPhoneResponse(memberPk)
}
