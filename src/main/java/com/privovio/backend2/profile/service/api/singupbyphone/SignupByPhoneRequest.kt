/*
 * Request body holding a phone number, which Gson writes under the JSON key "Cellphone".
 */
package com.privovio.backend2.profile.service.api.singupbyphone

import com.google.gson.annotations.SerializedName

data class SignupByPhoneRequest(
    @SerializedName("Cellphone")
    val phone: String
)
