/*
 * Body of resetPasswordByEmail, sending Code, Email and NewPassword in one object.
 */
package com.privovio.backend2.profile.service.api.resetpasswordemail

import com.google.gson.annotations.SerializedName

data class ResetPasswordByEmailRequest(
    @SerializedName("Code")
    val code: String,
    @SerializedName("Email")
    val email: String,
    @SerializedName("NewPassword")
    val newPassword: String
)
