/*
 * Defines a deprecated analytics event named LikeReply whose only parameter is the access type.
 */
package com.privovio.community.analytics.forum.detail

import com.privovio.android_analytics.Event
import com.privovio.community.analytics.AccessType

/**
 * 對留言按讚
 */
@Deprecated("deprecated legacy event")
class LikeReply(
    accessType: AccessType
) : Event() {
    override val name: String
        get() = "LikeReply"

    /**
     * The constructor stores the access type's value string as the single "access" parameter.
     */
    init {
        setParameters(
            "access" to accessType.value
        )
    }

    companion object
}
