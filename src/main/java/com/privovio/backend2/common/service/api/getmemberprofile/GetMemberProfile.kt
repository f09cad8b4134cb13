/*
 * The member profile reply. Every field is nullable, so a key missing from the JSON simply leaves
 * null. Because it is a CMoneyError, an error inside a 2xx body is thrown by CommonWebImpl before
 * this reaches callers.
 */
package com.privovio.backend2.common.service.api.getmemberprofile

import com.privovio.backend2.base.model.response.error.CMoneyError
import com.google.gson.annotations.SerializedName

data class GetMemberProfile(
    @SerializedName("ResponseCode")
    val responseCode: Int?,
    @SerializedName("ChannelId")
    val channelId: Long?,
    @SerializedName("NickName")
    val nickName: String?,
    @SerializedName("Email")
    val email: String?,
    @SerializedName("ImagePath")
    val imagePath: String?,
    @SerializedName("HasBindedFb")
    val hasBindedFb: Boolean?,
    @SerializedName("IsUseFbImage")
    val isUseFbImage: Boolean?,
    @SerializedName("FBImage")
    val fBImage: String?,
    @SerializedName("ChannelImage")
    val channelImage: String?
) : CMoneyError()
