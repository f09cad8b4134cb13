/*
 * Gson model of one price-monitor history item, with its parameter read into a fixed nested type.
 */
package com.privovio.backend2.notification2.service.api.getmonitorhistory

import com.google.gson.annotations.SerializedName

/**
 * A price-arrival notification sent to the member; [createTime] in epoch seconds.
 */
data class GetMonitorHistoryResponseBody(
    @SerializedName("Sn")
    val sn: Long?,
    @SerializedName("Body")
    val body: String?,
    @SerializedName("Parameter")
    val parameter: Parameter?,
    @SerializedName("CreateTime")
    val createTime: Long?
) {
    /**
     * Carries the item's CommKey and CommName fields; CommKey matches the key sent when a monitor
     * is inserted.
     */
    data class Parameter(
        @SerializedName("CommKey")
        val commKey: String?,
        @SerializedName("CommName")
        val commName: String?
    )
}
