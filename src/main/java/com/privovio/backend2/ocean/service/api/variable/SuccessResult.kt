/*
 * Gson model of a bare success flag read from IsSuccess, left null when the key is missing.
 */
package com.privovio.backend2.ocean.service.api.variable

import com.google.gson.annotations.SerializedName

data class SuccessResult(
    @SerializedName("IsSuccess")
    val isSuccess: Boolean?
) {
    override fun toString(): String {
        return "SuccessResult(isSuccess=$isSuccess)"
    }
}
