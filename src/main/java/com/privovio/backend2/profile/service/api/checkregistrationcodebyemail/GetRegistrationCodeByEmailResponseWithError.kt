/*
 * Wire form of the e-mail registration-code reply. It extends CMoneyError and implements
 * IWithError so it can be reduced to the plain response.
 */
package com.privovio.backend2.profile.service.api.checkregistrationcodebyemail

import com.privovio.backend2.base.model.response.error.CMoneyError
import com.privovio.backend2.base.model.response.error.IWithError
import com.google.gson.annotations.SerializedName

data class GetRegistrationCodeByEmailResponseWithError(
    @SerializedName("RegistrationCode")
    val registrationCode: String?
) : CMoneyError(), IWithError<GetRegistrationCodeByEmailResponse> {
    /**
     * Copies registrationCode as it is, null included, and keeps nothing from the CMoneyError
     * part.
     */
    override fun toRealResponse(): GetRegistrationCodeByEmailResponse = GetRegistrationCodeByEmailResponse(registrationCode)
}
