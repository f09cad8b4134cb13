/*
 * Carries a code together with the email address for the contact-email link call, serialized by
 * Gson under the keys "Code" and "Email".
 */
package com.privovio.backend2.profile.service.api.linkcontactemail

import com.google.gson.annotations.SerializedName

data class LinkContactEmailRequest(
        @SerializedName("Code")
        val code: String,
        @SerializedName("Email")
        val email: String
) {
    override fun toString(): String {
        return buildString {
            append("LinkContactEmailRequest(")
            append("code=").append(code).append(", ")
            append("email=").append(email)
            append(")")
        }
    }
}
