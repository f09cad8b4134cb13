/*
 * Carries the phone number sent to the phone-existence check; Gson writes the phone field under
 * the JSON key "Cellphone".
 */
package com.privovio.backend2.profile.service.api.isphoneexists

import com.google.gson.annotations.SerializedName

data class IsPhoneExistRequest(
    @SerializedName("Cellphone")
    val phone: String
) {
    override fun toString(): String {
        return buildString {
            append("IsPhoneExistRequest(")
            append("phone=").append(phone)
            append(")")
        }
    }
}
