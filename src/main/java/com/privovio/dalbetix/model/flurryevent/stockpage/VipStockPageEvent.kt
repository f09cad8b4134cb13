/*
 * Analytics event for the VIP single-stock page, differing from the free one only in its fixed
 * name and log tag.
 */
package com.privovio.dalbetix.model.flurryevent.stockpage

import com.privovio.android_analytics.Event
import com.privovio.dalbetix.utils.Logger

/**
 * 專業版個股頁事件
 *
 */
class VipStockPageEvent(value: String) : Event() {

    override val name: String get() = "個股頁_vip"

    init {
        Logger.log("專業版個股頁Flurry事件","action " + name + " " + value)
        setParameters("action" to value)
    }

    companion object
}
