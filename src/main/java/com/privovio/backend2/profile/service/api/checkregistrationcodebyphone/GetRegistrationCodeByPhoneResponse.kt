/*
 * Plain result of getRegistrationCodeByPhone, where registrationCode is null when absent.
 */
package com.privovio.backend2.profile.service.api.checkregistrationcodebyphone

import com.google.gson.annotations.SerializedName

data class GetRegistrationCodeByPhoneResponse(
    @SerializedName("RegistrationCode")
    val registrationCode: String?
)
