/*
 * Wire form of the e-mail sign-up completion reply, extending CMoneyError and implementing
 * IWithError.
 */
package com.privovio.backend2.profile.service.api.signupcompletebyemail

import com.privovio.backend2.base.model.response.error.CMoneyError
import com.privovio.backend2.base.model.response.error.IWithError
import com.google.gson.annotations.SerializedName

data class SignupCompleteByEmailResponseWithError(
    @SerializedName("MemberPk")
    val memberPk: Long?
) : CMoneyError(), IWithError<SignupCompleteByEmailResponse> {
    /**
     * Copies memberPk as it is, null included, and keeps nothing from the CMoneyError part.
     */
    override fun toRealResponse(): SignupCompleteByEmailResponse = SignupCompleteByEmailResponse(memberPk)
}
