/*
 * Body of convertGuestBySms, where phone goes out under Cellphone beside Code and NewPassword.
 */
package com.privovio.backend2.profile.service.api.convertguestbyphone

import com.google.gson.annotations.SerializedName

data class ConvertGuestBySmsRequest(
    @SerializedName("Cellphone")
    val phone: String,
    @SerializedName("Code")
    val code: String,
    @SerializedName("NewPassword")
    val newPassword: String
)
