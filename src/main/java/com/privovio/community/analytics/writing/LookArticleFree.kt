/*
 * Defines an article-view analytics event with a fixed name that records the access value and
 * article id when built.
 */
package com.privovio.community.analytics.writing

import com.privovio.android_analytics.Event
import com.privovio.community.analytics.AccessType

@Suppress("ClassName")
@Deprecated("deprecated legacy event")
class LookArticleFree(
    accessType: AccessType,
    id: Long
) : Event() {

    override val name: String
        get() = "LookArticleFree"

    /**
     * The id goes in as a string, because parameters are passed as string pairs here.
     */
    init {
        setParameters(
            "access" to accessType.value,
            "id" to id.toString()
        )
    }

    companion object
}
