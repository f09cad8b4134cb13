/*
 * SignupCompleteByPhone is an object that holds no state and only namespaces the cellphone sign-up
 * request.
 */
package com.privovio.backend2.profile.service.api.signupcompletebyphone

import com.google.gson.annotations.SerializedName

object SignupCompleteByPhone {
    /**
     * Sends phone under the key Cellphone, together with Code and Password.
     */
    data class SignupCompleteByPhoneRequest(
        @SerializedName("Cellphone")
        val phone: String,
        @SerializedName("Code")
        val code: String,
        @SerializedName("Password")
        val password: String
    )
}
