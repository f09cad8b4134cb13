package com.privovio.dalbetix.model.flurryevent.selectstockpageevent

import com.privovio.android_analytics.Event
import com.privovio.dalbetix.utils.Logger

/**
 * 免費選股頁事件
 */
class FreeSelectStockPageEvent(value: String) : Event() {

    override fun getName(): String = "選股頁_free"

    /**
     * Constructing the object both logs and fills the action parameter; nothing is deferred.
     */
    init {
        Logger.log("Flurry","action " + getName().toString() + " " + value)
        setParameters("action" to value)
    }

    companion object
}
