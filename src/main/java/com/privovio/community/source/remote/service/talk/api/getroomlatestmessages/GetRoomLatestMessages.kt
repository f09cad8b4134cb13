package com.privovio.community.source.remote.service.talk.api.getroomlatestmessages

import com.privovio.community.source.remote.service.talk.api.Message

/** The latest state of each asked room: its status, who is online, and the messages not read yet. */
data class GetRoomLatestMessages(
    val roomInfos: List<RoomInfo>?
) {
    data class RoomInfo(
        val roomId: Int?,
        val statusCode: Int?,
        val onlineMemberCount: Int?,
        val unReadMessages: List<Message>?
    )
}
