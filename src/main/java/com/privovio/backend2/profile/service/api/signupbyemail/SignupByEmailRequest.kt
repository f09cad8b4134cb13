/*
 * Body of signupByEmail, whose single e-mail field goes out as Email.
 */
package com.privovio.backend2.profile.service.api.signupbyemail

import com.google.gson.annotations.SerializedName

data class SignupByEmailRequest(
    @SerializedName("Email")
    val email: String
)
