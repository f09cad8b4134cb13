/*
 * Holds the outcome of the phone-existence check as a nullable flag, keeping an absent value apart
 * from false.
 */
package com.privovio.backend2.profile.service.api.isphoneexists

data class IsPhoneExistResponse(
        val result: Boolean?
) {
    override fun toString(): String {
        return buildString {
            append("IsPhoneExistResponse(")
            append("result=").append(result)
            append(")")
        }
    }
}
