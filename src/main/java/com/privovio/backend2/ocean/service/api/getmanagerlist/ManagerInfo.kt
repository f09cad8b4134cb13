/*
 * Gson model of one manager channel in GetManagerList, with every field nullable.
 */
package com.privovio.backend2.ocean.service.api.getmanagerlist

import com.google.gson.annotations.SerializedName

data class ManagerInfo(
    @SerializedName("ChannelId")
    val channelId: Long?,
    @SerializedName("ChannelName")
    val channelName: String?,
    @SerializedName("Image")
    val image: String?
)
