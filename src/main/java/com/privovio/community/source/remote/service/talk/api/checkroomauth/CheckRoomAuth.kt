/*
 * Holds two nullable flags read from the JSON keys HasAuth and IsJoin.
 */
package com.privovio.community.source.remote.service.talk.api.checkroomauth

import com.google.gson.annotations.SerializedName

data class CheckRoomAuth(
    @SerializedName("HasAuth")
    val hasAuth: Boolean?,
    @SerializedName("IsJoin")
    val isJoin: Boolean?
)
