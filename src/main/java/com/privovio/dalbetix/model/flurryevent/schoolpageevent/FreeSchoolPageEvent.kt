/*
 * Analytics event for the free school page, carrying one action value as its parameter.
 */
package com.privovio.dalbetix.model.flurryevent.schoolpageevent

import com.privovio.android_analytics.Event
import com.privovio.dalbetix.utils.Logger

/**
 * 免費學院頁事件
 */
class FreeSchoolPageEvent(value: String) : Event() {

    override val name: String get() = "小明學院頁_free"

    /**
     * Logging runs in the initializer, so creating any instance writes one log line.
     */
    init {
        Logger.log("免費小明學院頁Flurry","action " + name + " " + value)
        setParameters("action" to value)
    }

    companion object
}
