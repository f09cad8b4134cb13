/*
 * Body of linkEmail, sending the code and the e-mail as Code and Email.
 */
package com.privovio.backend2.profile.service.api.linkemail

import com.google.gson.annotations.SerializedName

data class LinkEmailRequest(
    @SerializedName("Code")
    val code: String,
    @SerializedName("Email")
    val email: String
)
