/*
 * Analytics event for the VIP stock selection page, mirroring the free one except for its fixed
 * name.
 */
package com.privovio.dalbetix.model.flurryevent.selectstockpageevent

import com.privovio.android_analytics.Event
import com.privovio.dalbetix.utils.Logger

/**
 * 專業選股頁事件
 *
 */
class VipSelectStockPageEvent(value: String) : Event() {

    override val name: String get() = "選股頁_vip"

    init {
        Logger.log("Flurry","action " + name + " " + value)
        setParameters("action" to value)
    }

    companion object
}
