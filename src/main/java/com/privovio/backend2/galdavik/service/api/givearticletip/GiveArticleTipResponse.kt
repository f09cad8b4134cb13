/*
 * Gson reads the JSON key "IsSuccess" into isSuccess. Because the type is Boolean?, a missing key
 * gives null rather than false.
 */
package com.privovio.backend2.galdavik.service.api.givearticletip

import com.google.gson.annotations.SerializedName

data class GiveArticleTipResponse(
    @SerializedName("IsSuccess")
    val isSuccess: Boolean?
) {
    override fun toString(): String {
        return "GiveArticleTipResponse(isSuccess=$isSuccess)"
    }
}
