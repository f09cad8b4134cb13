/*
 * Gson maps the server's JSON reply for a room's old messages onto this body, which keeps the
 * response code and message beside the list of read messages.
 */
package com.privovio.community.source.remote.service.talk.api.getroomoldmessages

import com.privovio.backend2.base.model.response.error.IWithError
import com.privovio.community.source.remote.service.talk.api.Message
import com.google.gson.annotations.SerializedName

internal data class GetRoomOldMessagesResponseBody(
    @SerializedName("ReadMessages")
    val readMessages: List<Message>?,
    @SerializedName("ResponseCode")
    val responseCode: Int?,
    @SerializedName("ResponseMsg")
    val responseMsg: String?
): IWithError<GetRoomOldMessages> {

    /**
     * Keeps only the read messages and passes the list on unchanged, so a null or empty list stays
     * as it is.
     */
    override fun toRealResponse(): GetRoomOldMessages {
        return GetRoomOldMessages(readMessages)
    }
}
