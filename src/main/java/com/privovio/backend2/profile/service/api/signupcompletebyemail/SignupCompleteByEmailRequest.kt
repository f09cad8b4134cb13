/*
 * Body of signupCompleteByEmail, sending the e-mail, the code and the password under the key
 * Password.
 */
package com.privovio.backend2.profile.service.api.signupcompletebyemail

import com.google.gson.annotations.SerializedName

data class SignupCompleteByEmailRequest(
    @SerializedName("Email")
    val email: String,
    @SerializedName("Code")
    val code: String,
    @SerializedName("Password")
    val password: String
)
