package com.privovio.backend2.notification2.service.api.gethistorynotifyall

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * A notification sent to the member; [parameter] is read into the class the caller names,
 * [createTime] in epoch seconds.
 */
data class GetNotifyAllResponseBody(
    val sn: Long?,
    val notificationId: Long?,
    val body: String?,
    val parameter: Any?,
    val createTime: Long?
) {
    /** As the server sends it, before [parameter] is read. */
    data class Raw(
        @SerializedName("Sn")
        val sn: Long?,
        @SerializedName("NotificationId")
        val notificationId: Long?,
        @SerializedName("Body")
        val body: String?,
        @SerializedName("Parameter")
        val parameter: JsonElement?,
        @SerializedName("CreateTime")
        val createTime: Long?
    )
}
