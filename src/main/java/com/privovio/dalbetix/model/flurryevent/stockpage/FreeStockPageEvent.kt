/*
 * Analytics event for the free single-stock page; constructing it logs once and attaches the
 * action parameter.
 */
package com.privovio.dalbetix.model.flurryevent.stockpage

import com.privovio.android_analytics.Event
import com.privovio.dalbetix.utils.Logger

/**
 * 免費版個股頁事件
 */
class FreeStockPageEvent(value: String) : Event() {

    override val name: String get() = "個股頁_free"

    init {
        Logger.log("免費版個股頁Flurry事件","action " + name + " " + value)
        setParameters("action" to value)
    }

    companion object
}
