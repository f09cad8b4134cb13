/*
 * Gives each main page a fixed label, and getEvent wraps that label in FreeMainPageEvent when
 * isFree is true or VipMainPageEvent otherwise.
 */
package com.privovio.dalbetix.model.flurryevent.mainpageevent

import com.privovio.android_analytics.Event

enum class MainPageEventEnum(val value: String) {
    SELECT_STOCK("選股頁"),
    CUSTOM_GROUP("自選股頁"),
    DISCUSS("討論區頁"),
    SCHOOL("小華學院頁"),
    OTHER("更多頁"),
    SEARCH("搜尋頁"),
    FILTER("篩選頁");

    /**
     * For example, SEARCH.getEvent(false) returns a VipMainPageEvent built with SEARCH's label.
     */
    fun getEvent(isFree: Boolean): Event {
        return if (isFree) {
            FreeMainPageEvent(value)
        } else {
            VipMainPageEvent(value)
        }
    }
}
