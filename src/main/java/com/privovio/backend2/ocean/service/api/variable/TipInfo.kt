/*
 * Gson model of tip counts, with memberTip and totalTip read from MemberTip and TotalTip and each
 * null when absent.
 */
package com.privovio.backend2.ocean.service.api.variable

import com.google.gson.annotations.SerializedName

data class TipInfo(
    @SerializedName("MemberTip")
    val memberTip: Int?,
    @SerializedName("TotalTip")
    val totalTip: Int?
) {
    override fun toString(): String {
        return "TipInfo(memberTip=$memberTip, totalTip=$totalTip)"
    }
}
