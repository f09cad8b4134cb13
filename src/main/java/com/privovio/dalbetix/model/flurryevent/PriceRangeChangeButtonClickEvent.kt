/*
 * Fixed-name event that sets no parameters when it is constructed.
 */
package com.privovio.dalbetix.model.flurryevent

import com.privovio.android_analytics.Event

class PriceRangeChangeButtonClickEvent : Event() {

    override val name: String get() {
        return "通知按鈕"
    }
}
