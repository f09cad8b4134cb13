/*
 * Defines a deprecated analytics event named ReplyFail that records the access type and a reason
 * built from the error code and message.
 */
package com.privovio.community.analytics.forum.detail

import com.privovio.android_analytics.Event
import com.privovio.community.analytics.AccessType

/**
 * 留言失敗
 */
@Deprecated("deprecated legacy event")
class ReplyFail(
    accessType: AccessType,
    code: Int,
    message: String
) : Event() {
    override val name: String
        get() = "ReplyFail"

    /**
     * The reason joins the code and the message with an underscore, so code 500 with message
     * "timeout" gives "500_timeout".
     */
    init {
        setParameters(
            "access" to accessType.value,
            "reason" to "${code}_$message"
        )
    }

    companion object
}
