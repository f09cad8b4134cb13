/*
 * Body of checkCodeSms, where the Kotlin field phone is serialized under the JSON key Cellphone.
 */
package com.privovio.backend2.profile.service.api.checkphonecode

import com.google.gson.annotations.SerializedName

data class CheckSmsCodeRequest(
    @SerializedName("Cellphone")
    val phone: String,
    @SerializedName("Code")
    val code: String
)
