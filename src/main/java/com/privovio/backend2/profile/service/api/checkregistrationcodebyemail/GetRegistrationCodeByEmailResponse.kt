/*
 * Plain result of getRegistrationCodeByEmail, where registrationCode is null when the reply omits
 * it.
 */
package com.privovio.backend2.profile.service.api.checkregistrationcodebyemail

import com.google.gson.annotations.SerializedName

data class GetRegistrationCodeByEmailResponse(
    @SerializedName("RegistrationCode")
    val registrationCode: String?
)
