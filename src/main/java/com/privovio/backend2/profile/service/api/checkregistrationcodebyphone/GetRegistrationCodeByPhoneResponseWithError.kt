/*
 * Wire form of the cellphone registration-code reply. It extends CMoneyError and implements
 * IWithError so it can be reduced to the plain response.
 */
package com.privovio.backend2.profile.service.api.checkregistrationcodebyphone

import com.privovio.backend2.base.model.response.error.CMoneyError
import com.privovio.backend2.base.model.response.error.IWithError
import com.google.gson.annotations.SerializedName

data class GetRegistrationCodeByPhoneResponseWithError(
    @SerializedName("RegistrationCode")
    val registrationCode: String?
) : CMoneyError(), IWithError<GetRegistrationCodeByPhoneResponse> {
    /**
     * Copies registrationCode as it is, null included, and keeps nothing from the CMoneyError
     * part.
     */
    override fun toRealResponse(): GetRegistrationCodeByPhoneResponse = GetRegistrationCodeByPhoneResponse(registrationCode)
}
