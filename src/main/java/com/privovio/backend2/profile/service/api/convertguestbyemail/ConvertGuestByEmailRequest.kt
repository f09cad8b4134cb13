/*
 * Body of convertGuestByEmail, sending the e-mail, the code and NewPassword in one object.
 */
package com.privovio.backend2.profile.service.api.convertguestbyemail

import com.google.gson.annotations.SerializedName

data class ConvertGuestByEmailRequest(
    @SerializedName("Email")
    val email: String,
    @SerializedName("Code")
    val code: String,
    @SerializedName("NewPassword")
    val newPassword: String
)
