/*
 * Gson model for the reply to a password update: the JSON key IsSuccess maps to isSuccess, which
 * is null when the key is absent.
 */
package com.privovio.backend2.cellphone.service.api.updatepassword

import com.google.gson.annotations.SerializedName

data class UpdatePasswordResponseBody(
    @SerializedName("IsSuccess")
    val isSuccess: Boolean?
) {
    override fun toString(): String {
        return "UpdatePasswordResponseBody(isSuccess=$isSuccess)"
    }
}
