package com.privovio.backend2.media.service.api.getpaidmedialistofmember

import com.google.gson.annotations.SerializedName

/**
 * A video the member bought; times in epoch seconds.
 */
data class BoughtMediaListInfo(
    @SerializedName("Id")
    val id: Long?,
    @SerializedName("Title")
    val title: String?,
    @SerializedName("StartTime")
    val startTime: Long?,
    @SerializedName("ExpireTime")
    val expireTime: Long?,
    @SerializedName("PreviewImageUrl")
    val previewImageUrl: String?
)
