/*
 * Body of sendVerificationSms, whose single field is serialized as Cellphone.
 */
package com.privovio.backend2.profile.service.api.sendverificationsms

import com.google.gson.annotations.SerializedName

data class SendVerificationSmsRequest(
    @SerializedName("Cellphone")
    val phone: String
)
