/*
 * Defines an analytics event named LookArticlePaid whose access and id parameters are filled in
 * once, during construction.
 */
package com.privovio.community.analytics.writing

import com.privovio.android_analytics.Event
import com.privovio.community.analytics.AccessType

@Suppress("ClassName")
@Deprecated("deprecated legacy event")
class LookArticlePaid(
    accessType: AccessType,
    id: Long
) : Event() {

    override val name: String
        get() = "LookArticlePaid"

    /**
     * These keys match the free article event, so a consumer can tell them apart only by name.
     */
    init {
        setParameters(
            "access" to accessType.value,
            "id" to id.toString()
        )
    }

    companion object
}
