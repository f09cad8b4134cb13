/*
 * Body of checkCodeEmail, pairing the e-mail with its code as Email and Code.
 */
package com.privovio.backend2.profile.service.api.checkemailcode

import com.google.gson.annotations.SerializedName

data class CheckEmailCodeRequest(
    @SerializedName("Email")
    val email: String,
    @SerializedName("Code")
    val code: String
)
