/*
 * Builds a fixed-name event whose only parameter, "which", holds the caller's value; nothing is
 * logged.
 */
package com.privovio.dalbetix.model.flurryevent.marketpageevent

import com.privovio.android_analytics.Event

class ClickMarketPageTabEvent(value: String) : Event() {
    init {
        setParameters("which" to value)
    }

    override val name: String
        get() = "大盤河流圖頁籤"

    companion object
}
