/*
 * Defines a deprecated analytics event named NewPostCancel that carries the access type and the
 * channel id.
 */
package com.privovio.community.analytics.newpost

import com.privovio.android_analytics.Event
import com.privovio.community.analytics.AccessType

/**
 * 取消post
 */
@Deprecated("deprecated legacy event")
class NewPostCancel(
    accessType: AccessType,
    channelId: Long
) : Event() {
    override val name: String
        get() = "NewPostCancel"

    /**
     * The channel id is sent as a decimal string under the key "sender", so 42 becomes "42".
     */
    init {
        setParameters(
            "access" to accessType.value,
            "sender" to "$channelId"
        )
    }

    companion object
}
