/*
 * Defines a deprecated analytics event named ReplySuccess whose only parameter is the access type.
 */
package com.privovio.community.analytics.forum.detail

import com.privovio.android_analytics.Event
import com.privovio.community.analytics.AccessType

/**
 * 留言成功
 */
@Deprecated("deprecated legacy event")
class ReplySuccess(
    accessType: AccessType
) : Event() {
    override val name: String
        get() = "ReplySuccess"

    /**
     * The constructor stores the access type's value under the key "access" and adds nothing else.
     */
    init {
        setParameters(
            "access" to accessType.value
        )
    }

    companion object
}
