/*
 * Maps each custom-group page action to its display string and wraps that string in either a
 * free-tier or a VIP-tier analytics event.
 */
package com.privovio.dalbetix.model.flurryevent.customgroup

import com.privovio.android_analytics.Event

enum class CustomGroupPageEventEnum(val value: String) {
    EDIT_CUSTOM_GROUP("點擊編輯自選股"),
    DELETE("刪除自選股成功"),
    MOVE("移動自選股排序"),
    EDIT_CUSTOM_GROUP_NAME("修改自選股名稱成功"),
    PE("盈餘評價法"),
    PB("淨值評價法"),
    VALUE_ANALYSIS("價值分析"),
    PRICE_ANALYSIS("價量分析"),
    GROWTH_ANALYSIS("成長性分析"),
    CHIP_ANALYSIS("籌碼分析"),
    BASE_INFO_ANALYSIS("基本分析"),
    GO_TO_STOCK("前往個股頁"),
    ADD_CUSTOM_GROUP("新增自選股"),
    SORT("排序")
    ;

    /**
     * Builds a new event on every call. For example, SORT.getEvent(true) gives a
     * FreeCustomGroupPageEvent whose action parameter is SORT.value.
     */
    fun getEvent(isFree: Boolean): Event {
        return if (isFree) {
            FreeCustomGroupPageEvent(value)
        } else {
            VipCustomGroupPageEvent(value)
        }
    }
}
