/*
 * Defines a deprecated analytics event named ClickToNewPost whose only parameter is the access
 * type.
 */
package com.privovio.community.analytics.forum

import com.privovio.android_analytics.Event
import com.privovio.community.analytics.AccessType

/**
 * 點選新增文章
 */
@Deprecated("deprecated legacy event")
class ClickToNewPost(
    accessType: AccessType
) : Event() {
    override val name: String
        get() = "ClickToNewPost"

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
