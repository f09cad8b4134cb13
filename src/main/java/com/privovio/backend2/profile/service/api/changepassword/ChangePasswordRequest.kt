/*
 * Body of changePassword, sending the current and the new password under OldPassword and
 * NewPassword.
 */
package com.privovio.backend2.profile.service.api.changepassword

import com.google.gson.annotations.SerializedName

data class ChangePasswordRequest(
    @SerializedName("OldPassword")
    val oldPassword: String,
    @SerializedName("NewPassword")
    val newPassword: String
)
