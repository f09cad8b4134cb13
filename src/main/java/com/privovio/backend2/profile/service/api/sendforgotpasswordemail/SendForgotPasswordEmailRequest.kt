/*
 * Body of sendForgotPasswordEmail, whose single e-mail field goes out as Email.
 */
package com.privovio.backend2.profile.service.api.sendforgotpasswordemail

import com.google.gson.annotations.SerializedName

data class SendForgotPasswordEmailRequest(
    @SerializedName("Email")
    val email: String
)
