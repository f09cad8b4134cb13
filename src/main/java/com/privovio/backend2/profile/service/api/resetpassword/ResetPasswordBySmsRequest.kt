/*
 * Body of resetPasswordBySms, where phone goes out under Cellphone beside Code and NewPassword.
 */
package com.privovio.backend2.profile.service.api.resetpassword

import com.google.gson.annotations.SerializedName

data class ResetPasswordBySmsRequest(
    @SerializedName("Code")
    val code: String,
    @SerializedName("Cellphone")
    val phone: String,
    @SerializedName("NewPassword")
    val newPassword: String
)
