/*
 * Body of sendVerificationEmail, whose single e-mail field goes out as Email.
 */
package com.privovio.backend2.profile.service.api.sendverificationemail

import com.google.gson.annotations.SerializedName

data class SendVerificationEmailRequest(
    @SerializedName("Email")
    val email: String
)
