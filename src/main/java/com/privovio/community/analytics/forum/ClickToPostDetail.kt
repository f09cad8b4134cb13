/*
 * Defines a deprecated analytics event named ClickToPostDetail whose only parameter is the access
 * type.
 */
package com.privovio.community.analytics.forum

import com.privovio.android_analytics.Event
import com.privovio.community.analytics.AccessType

/**
 * 點選文章至內文頁面
 */
@Deprecated("deprecated legacy event")
class ClickToPostDetail(
    accessType: AccessType
) : Event() {
    override val name: String
        get() = "ClickToPostDetail"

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
