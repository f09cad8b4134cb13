/*
 * Gson model for the reply to unbinding a cellphone: the JSON key IsSuccess maps to isSuccess,
 * which is null when the key is absent.
 */
package com.privovio.backend2.cellphone.service.api.unbindcellphone

import com.google.gson.annotations.SerializedName

data class UnbindCellphoneResponseBody(
    @SerializedName("IsSuccess")
    val isSuccess: Boolean?
) {
    override fun toString(): String {
        return "UnbindCellphoneResponseBody(isSuccess=$isSuccess)"
    }
}
