/*
 * Gson fills each row from two JSON keys written in Chinese.
 */
package com.privovio.dalbetix.model.customgroup

import com.google.gson.annotations.SerializedName

data class RecommendIndexData(
    @SerializedName("建議資金比例(%)")
    val capitalPercent: String,
    @SerializedName("建議操作方向")
    val commend: String
)
