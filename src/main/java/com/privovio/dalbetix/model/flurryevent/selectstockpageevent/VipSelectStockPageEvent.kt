package com.privovio.dalbetix.model.flurryevent.selectstockpageevent

import com.privovio.android_analytics.Event
import com.privovio.dalbetix.utils.Logger

/**
 * 專業選股頁事件
 *
 */
class VipSelectStockPageEvent(value: String) : Event() {

    override fun getName(): String = "選股頁_vip"

    init {
        Logger.log("Flurry","action " + getName().toString() + " " + value)
        // Only one parameter is set: the label passed in, under the key "action".
        setParameters("action" to value)
    }

    companion object
}
