/*
 * Carries the email address sent to the email-existence check; Gson writes the email field under
 * the JSON key "Email".
 */
package com.privovio.backend2.profile.service.api.isemailexists

import com.google.gson.annotations.SerializedName

data class IsEmailExistRequest(
        @SerializedName("Email")
        val email: String
) {
    override fun toString(): String {
        return buildString {
            append("IsEmailExistRequest(")
            append("email=").append(email)
            append(")")
        }
    }
}
