/*
 * Gson maps the reply to joining a room: a response code and message, either one possibly null.
 */
package com.privovio.community.source.remote.service.talk.api.joinroom

import com.google.gson.annotations.SerializedName

internal data class JoinRoomResponseBody(
    @SerializedName("ResponseCode")
    val responseCode: Int?,
    @SerializedName("ResponseMsg")
    val responseMsg: String?
)
