/*
 * Builds a fixed-name event with no parameters; each construction also writes a CLICK line under a
 * test log tag.
 */
package com.privovio.dalbetix.model.flurryevent.marketpageevent

import com.privovio.android_analytics.Event
import com.privovio.dalbetix.utils.Logger

class ClickMarketPageButtonEvent : Event() {
    init {
        Logger.log("TEST_CLICK_MARKET_PAGE_BUTTON", "CLICK")
        setParameters()
    }

    override val name: String
        get() = "進入大盤河流圖"
}
