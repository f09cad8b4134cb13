/*
 * Gson model for a cellphone registration reply: the JSON key IsSuccess fills isSuccess, which
 * stays null if the key is missing.
 */
package com.privovio.backend2.cellphone.service.api.register

import com.google.gson.annotations.SerializedName

data class CellphoneRegister(
    @SerializedName("IsSuccess")
    val isSuccess: Boolean?
) {
    override fun toString(): String {
        return "CellphoneRegister(isSuccess=$isSuccess)"
    }
}
