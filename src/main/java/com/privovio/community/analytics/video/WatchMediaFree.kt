/*
 * Defines an analytics event with a fixed name whose two parameters are set once, when the object
 * is built.
 */
package com.privovio.community.analytics.video

import com.privovio.android_analytics.Event
import com.privovio.community.analytics.AccessType

@Suppress("ClassName")
@Deprecated("deprecated legacy event")
class WatchMediaFree(
    accessType: AccessType,
    id: Long
) : Event() {

    override val name: String
        get() = "WatchMediaFree"

    /**
     * The Long id is sent as its decimal string, next to the access value.
     */
    init {
        setParameters(
            "access" to accessType.value,
            "id" to id.toString()
        )
    }

    companion object
}
