/*
 * Body of linkPhone, where phone is serialized under the JSON key Cellphone.
 */
package com.privovio.backend2.profile.service.api.linkphone

import com.google.gson.annotations.SerializedName

data class LinkPhoneRequest(
    @SerializedName("Code")
    val code: String,
    @SerializedName("Cellphone")
    val phone: String
)
