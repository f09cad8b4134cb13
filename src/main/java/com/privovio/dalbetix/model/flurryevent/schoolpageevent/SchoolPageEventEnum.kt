/*
 * Maps each school page action to its value string, and builds either the free or the VIP event
 * for it.
 */
package com.privovio.dalbetix.model.flurryevent.schoolpageevent

import com.privovio.android_analytics.Event

/**
 * 學院頁事件列舉
 *
 */
enum class SchoolPageEventEnum(val value: String) {

    ARTICLE("VIP文章"),

    VIDEO("VIP影音");

    /**
     * 取得事件
     *
     * @param isFree 是否為免費版
     */
    fun getEvent(isFree: Boolean): Event {
        // Both branches pass the same value, so only the event class differs.
        return if (isFree) {
            FreeSchoolPageEvent(this.value)
        } else {
            VipSchoolPageEvent(this.value)
        }
    }
}
