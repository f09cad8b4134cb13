/*
 * Gson reads the RoomInfos reply from capitalised keys, and it is mapped room by room into the
 * public GetRoomLatestMessages.
 */
package com.privovio.community.source.remote.service.talk.api.getroomlatestmessages

import com.google.gson.annotations.SerializedName
import com.privovio.backend2.base.model.response.error.IWithError
import com.privovio.community.source.remote.service.talk.api.Message

internal data class GetRoomLatestMessagesResponseBody(
    @SerializedName("RoomInfos")
    val roomInfos: List<RoomInfo?>?,
    @SerializedName("ResponseCode")
    val responseCode: Int?,
    @SerializedName("ResponseMsg")
    val responseMsg: String?
) : IWithError<GetRoomLatestMessages> {

    /**
     * The wire form of one room. Each field is null when the JSON leaves it out.
     */
    data class RoomInfo(
        @SerializedName("RoomId")
        val roomId: Int?,
        @SerializedName("StatusCode")
        val statusCode: Int?,
        @SerializedName("OnlineMemberCount")
        val onlineMemberCount: Int?,
        @SerializedName("UnReadMessages")
        val unReadMessages: List<Message>?
    )

    override fun toRealResponse(): GetRoomLatestMessages = GetRoomLatestMessages(
        roomInfos = roomInfos?.mapNotNull {
            it?.let { info ->
                GetRoomLatestMessages.RoomInfo(info.roomId, info.statusCode, info.onlineMemberCount, info.unReadMessages)
            }
        }
    )
}
