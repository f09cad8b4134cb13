/*
 * Body of getRegistrationCodeByEmail, carrying the code and the e-mail as the JSON keys Code and
 * Email.
 */
package com.privovio.backend2.profile.service.api.checkregistrationcodebyemail

import com.google.gson.annotations.SerializedName

data class GetRegistrationCodeByEmailRequest(
    @SerializedName("Code")
    val code: String,
    @SerializedName("Email")
    val email: String
)
