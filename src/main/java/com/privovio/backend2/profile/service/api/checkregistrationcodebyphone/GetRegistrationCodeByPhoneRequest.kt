/*
 * Body of getRegistrationCodeByPhone, where phone goes out under the JSON key Cellphone.
 */
package com.privovio.backend2.profile.service.api.checkregistrationcodebyphone

import com.google.gson.annotations.SerializedName

data class GetRegistrationCodeByPhoneRequest(
    @SerializedName("Code")
    val code: String,
    @SerializedName("Cellphone")
    val phone: String
)
