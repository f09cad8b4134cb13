/*
 * Analytics event for the free stock selection page, logging on construction and attaching the
 * action value as a parameter.
 */
package com.privovio.dalbetix.model.flurryevent.selectstockpageevent

import com.privovio.android_analytics.Event
import com.privovio.dalbetix.utils.Logger

/**
 * 免費選股頁事件
 */
class FreeSelectStockPageEvent(value: String) : Event() {

    override val name: String get() = "選股頁_free"

    init {
        Logger.log("Flurry","action " + name + " " + value)
        setParameters("action" to value)
    }

    companion object
}
