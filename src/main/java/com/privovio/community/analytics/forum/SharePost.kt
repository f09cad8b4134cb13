/*
 * Defines a deprecated analytics event named SharePost that carries the access type and the
 * originating page.
 */
package com.privovio.community.analytics.forum

import com.privovio.android_analytics.Event
import com.privovio.community.analytics.AccessType
import com.privovio.community.analytics.PageFrom

/**
 * 分享文章
 */
@Deprecated("deprecated legacy event")
class SharePost(
    accessType: AccessType,
    from: PageFrom
) : Event() {
    override val name: String
        get() = "SharePost"

    /**
     * The constructor sets the parameters, taking the "access" and "from" values from each enum's
     * value string.
     */
    init {
        setParameters(
            "access" to accessType.value,
            "from" to from.value
        )
    }

    companion object
}
