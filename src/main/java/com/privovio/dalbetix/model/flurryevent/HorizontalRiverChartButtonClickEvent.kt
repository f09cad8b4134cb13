/*
 * Logs the from label under tag TEST_RIVER_DURATION when it is created, then stores that label as
 * the event's from parameter.
 */
package com.privovio.dalbetix.model.flurryevent

import com.privovio.android_analytics.Event
import com.privovio.dalbetix.utils.Logger

class HorizontalRiverChartButtonClickEvent(fromValue: String) : Event()  {

    init {
        Logger.log("TEST_RIVER_DURATION", fromValue)
        setParameters("from" to fromValue)
    }

    override val name: String get() {
        return "河流圖橫屏按鈕"
    }

    companion object
}
