/*
 * Defines a deprecated analytics event named NewPostFail that carries the access type, the channel
 * id and a failure reason.
 */
package com.privovio.community.analytics.newpost

import com.privovio.android_analytics.Event
import com.privovio.community.analytics.AccessType

/**
 * Post失敗
 */
@Deprecated("deprecated legacy event")
class NewPostFail(
    accessType: AccessType,
    channelId: Long,
    code: Int,
    message: String
) : Event() {
    override val name: String
        get() = "NewPostFail"

    /**
     * The "sender" value is the channel id as a string, and the reason has the form
     * "code_message", e.g. "400_bad".
     */
    init {
        setParameters(
            "access" to accessType.value,
            "sender" to "$channelId",
            "reason" to "${code}_$message"
        )
    }

    companion object
}
