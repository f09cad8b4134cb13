/*
 * Parses the room-auth reply, which holds two flags plus a response code and message, and converts
 * it to CheckRoomAuth through toRealResponse.
 */
package com.privovio.community.source.remote.service.talk.api.checkroomauth

import com.privovio.backend2.base.model.response.error.IWithError
import com.google.gson.annotations.SerializedName

data class CheckRoomAuthResponseBody(
    @SerializedName("HasAuth")
    val hasAuth: Boolean?,
    @SerializedName("IsJoin")
    val isJoin: Boolean?,
    @SerializedName("ResponseCode")
    val responseCode: Int?,
    @SerializedName("ResponseMsg")
    val responseMsg: String?
) : IWithError<CheckRoomAuth> {
    override fun toRealResponse(): CheckRoomAuth {
        // Only the two flags are copied, nulls included, so ResponseCode and ResponseMsg are not
        // in the result.
        return CheckRoomAuth(hasAuth, isJoin)
    }
}
