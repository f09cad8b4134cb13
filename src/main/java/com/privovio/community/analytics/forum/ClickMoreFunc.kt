/*
 * Defines a deprecated analytics event named ClickMoreFunc that carries the access type and the
 * originating page.
 */
package com.privovio.community.analytics.forum

import com.privovio.android_analytics.Event
import com.privovio.community.analytics.AccessType
import com.privovio.community.analytics.PageFrom

/**
 * 點擊更多功能選單
 *
 * @property name event's name
 */
@Deprecated("deprecated legacy event")
class ClickMoreFunc(
    accessType: AccessType,
    from: PageFrom
) : Event() {
    override val name: String
        get() = "ClickMoreFunc"

    /**
     * Both parameters are set once in the constructor, each taken from its enum's value string.
     */
    init {
        setParameters(
            "access" to accessType.value,
            "from" to from.value
        )
    }

    companion object
}
