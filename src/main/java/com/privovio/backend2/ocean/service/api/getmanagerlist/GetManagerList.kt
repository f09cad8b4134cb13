package com.privovio.backend2.ocean.service.api.getmanagerlist

import com.privovio.backend2.base.model.response.error.CMoneyError
import com.privovio.backend2.ocean.service.api.variable.channelinfo.ChannelInfo
import com.google.gson.annotations.SerializedName

/**
 * The owner and the managers of a forum channel.
 */
data class GetManagerList(
    @SerializedName("Creator")
    val creator: ChannelInfo.MemberChannelInfo?,
    @SerializedName("Managers")
    val managers: List<ManagerInfo>?
) : CMoneyError()
