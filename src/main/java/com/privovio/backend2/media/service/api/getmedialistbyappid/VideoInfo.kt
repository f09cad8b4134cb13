package com.privovio.backend2.media.service.api.getmedialistbyappid

import com.privovio.backend2.base.model.response.error.CMoneyError
import com.google.gson.annotations.SerializedName

/**
 * A video of the app; times in epoch seconds, [hasAuth] whether the member may watch it.
 */
data class VideoInfo(
    @SerializedName("Id")
    val id: Long?,
    @SerializedName("Title")
    val title: String?,
    @SerializedName("Subtitle")
    val subtitle: String?,
    @SerializedName("StartTime")
    val startTime: Long?,
    @SerializedName("ReleaseTime")
    val releaseTimeMills: Long?,
    @SerializedName("ExpireTime")
    val expireTime: Long?,
    @SerializedName("AuthorName")
    val authorName: String?,
    @SerializedName("ViewCount")
    val viewCount: Int?,
    @SerializedName("IsVIP")
    val isVIP: Boolean?,
    @SerializedName("HasAuth")
    val hasAuth: Boolean?,
    @SerializedName("Price")
    val price: Double?,
    @SerializedName("PreviewImageUrl")
    val previewImageUrl: String?
) : CMoneyError()
