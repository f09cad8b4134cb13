/*
 * Plain account result, where either field is null when the reply omits it.
 */
package com.privovio.backend2.profile.service.api.getaccount

import com.google.gson.annotations.SerializedName

data class GetAccountResponse(
    @SerializedName("Email")
    val email: String?,
    @SerializedName("Cellphone")
    val phone: String?
)
