/*
 * Builds a fixed-name event carrying the caller's value under "which", logging that same value
 * under a test tag first.
 */
package com.privovio.dalbetix.model.flurryevent.marketpageevent

import com.privovio.android_analytics.Event
import com.privovio.dalbetix.utils.Logger

class ClickMarketRiverDurationButton(value: String) : Event() {
    init {
        Logger.log("TEST_RIVER_DURATION", value)
        setParameters("which" to value)
    }

    override val name: String
        get() = "大盤河流圖期間按鈕"

    companion object
}
