package com.privovio.backend2.media.service.api.getlivevideolistbyappid

import com.google.gson.annotations.SerializedName

/**
 * A live stream of the app; times in epoch seconds.
 */
data class LiveStreamInfo(
    @SerializedName("Id")
    val id: Long?,
    @SerializedName("Title")
    val title: String?,
    @SerializedName("Subtitle")
    val subtitle: String?,
    @SerializedName("CreateTime")
    val createTime: Long?,
    @SerializedName("StartTime")
    val startTime: Long?,
    @SerializedName("EndTime")
    val endTime: Long?,
    @SerializedName("HasAuth")
    val hasAuth: Boolean?,
    @SerializedName("IsVIP")
    val isVIP: Boolean?,
    @SerializedName("OnlineCount")
    val onlineCount: Int?,
    @SerializedName("PreviewImageUrl")
    val previewImageUrl: String?,
    @SerializedName("AuthorName")
    val authorName: String?,
    @SerializedName("Price")
    val price: Double?
)
