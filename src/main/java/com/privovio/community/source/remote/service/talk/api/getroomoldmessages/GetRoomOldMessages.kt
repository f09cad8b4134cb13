/*
 * Holds the old messages of a room after they are taken out of the server response body; the list
 * may be null.
 */
package com.privovio.community.source.remote.service.talk.api.getroomoldmessages

import com.privovio.community.source.remote.service.talk.api.Message

internal data class GetRoomOldMessages(
    val messages: List<Message>?
)
