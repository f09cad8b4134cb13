/*
 * ChannelInfo holds no state and serves only as a namespace for channel models.
 */
package com.privovio.backend2.ocean.service.api.variable.channelinfo

import com.google.gson.annotations.SerializedName

/**
 * A forum channel.
 */
class ChannelInfo {
    /**
     * Member channel, used as the creator in GetManagerList, with every field nullable.
     */
    data class MemberChannelInfo(
        @SerializedName("ChannelId")
        val channelId: Long?,
        @SerializedName("ChannelName")
        val channelName: String?,
        @SerializedName("Image")
        val image: String?
    )
}
