/*
 * Lists the stock selection page actions, each holding the string sent as the action parameter,
 * and builds the free or VIP event for one.
 */
package com.privovio.dalbetix.model.flurryevent.selectstockpageevent

import com.privovio.android_analytics.Event

/**
 * 選股頁事件列舉
 *
 */
enum class SelectStockPageEventEnum(val value: String) {

    PE("盈餘評價法"),

    PB("淨值評價法"),

    GO_TO_SEARCH("前往搜尋頁"),

    GO_TO_FILTER_IMAGE("前往篩選頁_漏斗"),

    GO_TO_FILTER_TEXT("前往篩選頁_橫條"),

    VALUE_ANALYSIS("價值分析"),

    PRICE_ANALYSIS("價量分析"),

    CHIP_ANALYSIS("籌碼分析"),

    GROWTH_ANALYSIS("成長性分析"),

    BASE_INFO_ANALYSIS("基本分析"),

    GO_TO_STOCK("前往個股頁"),

    SORT("排序");

    /**
     * 取得事件
     *
     * @param isFree 是否為免費版
     */
    fun getEvent(isFree: Boolean): Event {
        // The same value goes to either class, so free and VIP are told apart only by the event
        // name; for example, SORT with isFree false yields a VIP select page event carrying SORT's
        // value.
        return if (isFree) {
            FreeSelectStockPageEvent(this.value)
        } else {
            VipSelectStockPageEvent(this.value)
        }
    }
}
