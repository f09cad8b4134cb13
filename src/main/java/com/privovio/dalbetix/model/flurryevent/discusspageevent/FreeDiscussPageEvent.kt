/*
 * Analytics event for free-tier discussion-board actions. Construction logs the event name and the
 * action, then stores the action under the key action.
 */
package com.privovio.dalbetix.model.flurryevent.discusspageevent

import com.privovio.android_analytics.Event
import com.privovio.dalbetix.utils.Logger

class FreeDiscussPageEvent(value: String) : Event() {
    override val name: String
        get() = "討論區頁_free"

    init {
        Logger.log("免費討論頁Flurry", StringBuilder("action ").append(name).append(" ").append(value).toString())
        setParameters(
            "action" to value
        )
    }

    companion object
}
