/*
 * Each entry's label becomes the from parameter of a GoToStockEvent, which getEvent builds anew on
 * every call.
 */
package com.privovio.dalbetix.model.flurryevent

import com.privovio.android_analytics.Event

enum class GoToStockEventEnum(
    val value: String
) {
    SELECTED_STOCK_PE("選股頁_盈餘評價法"),
    SELECTED_STOCK_PB("選股頁_淨值評價法"),
    SEARCH("搜尋頁"),
    CUSTOM_GROUP_PE("自選股頁_盈餘評價法"),
    CUSTOM_GROUP_PB("自選股頁_淨值評價法");

    fun getEvent(): Event {
        return GoToStockEvent(value)
    }
}
