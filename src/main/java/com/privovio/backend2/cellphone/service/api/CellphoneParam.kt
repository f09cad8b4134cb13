/*
 * A phone number split into country code and number, sent under the CountryCode and Cellphone
 * keys.
 */
package com.privovio.backend2.cellphone.service.api

import com.google.gson.annotations.SerializedName

data class CellphoneParam(
    @SerializedName("CountryCode")
    val countryCode: String,
    @SerializedName("Cellphone")
    val cellphone: String
)
