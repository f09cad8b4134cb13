/*
 * Holds the outcome of the email-existence check as a nullable flag, so a missing value stays
 * distinguishable from false.
 */
package com.privovio.backend2.profile.service.api.isemailexists

data class IsEmailExistResponse(
        val result: Boolean?
) {
    override fun toString(): String {
        return buildString {
            append("IsEmailExistResponse(")
            append("result=").append(result)
            append(")")
        }
    }
}
