/*
 * Defines an analytics event named WatchMediaPaid that carries the access value and id, both set
 * once at construction.
 */
package com.privovio.community.analytics.video

import com.privovio.android_analytics.Event
import com.privovio.community.analytics.AccessType

@Suppress("ClassName")
@Deprecated("deprecated legacy event")
class WatchMediaPaid(
    accessType: AccessType,
    id: Long
) : Event() {
    override val name: String
        get() = "WatchMediaPaid"

    init {
        // The keys are the same as in the free variant, so only the event name differs.
        setParameters(
            "access" to accessType.value,
            "id" to id.toString()
        )
    }

    companion object
}
