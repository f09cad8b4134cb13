/*
 * Gson model that tags a stock with a BullBear value plus commKey and commName strings, all
 * nullable, and toString lists the three fields.
 */
package com.privovio.backend2.ocean.service.api.variable

import com.google.gson.annotations.SerializedName

data class StockTag(
    @SerializedName("BullBear")
    val bullBear: BullBear?,
    @SerializedName("CommKey")
    val commKey: String?,
    @SerializedName("CommName")
    val commName: String?
) {
    override fun toString(): String {
        return "StockTag(bullBear=$bullBear, commKey=$commKey, commName=$commName)"
    }
}
