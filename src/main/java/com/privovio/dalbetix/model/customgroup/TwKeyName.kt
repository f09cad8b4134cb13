/*
 * Gson reads two JSON fields into a nullable key and name.
 */
package com.privovio.dalbetix.model.customgroup

import com.google.gson.annotations.SerializedName

data class TwKeyName(
    @SerializedName("股票代號")
    val key: String?,
    @SerializedName("股票名稱")
    val name: String?
)
