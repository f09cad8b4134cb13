/*
 * Lists the discussion-board actions and picks a free or VIP discussion event for them. Each
 * getEvent call builds a new event.
 */
package com.privovio.dalbetix.model.flurryevent.discusspageevent

import com.privovio.android_analytics.Event

enum class DiscussPageEventEnum(val value: String) {
    POPULAR("熱門討論"),
    LATEST("最新討論"),
    SEND_MESSAGE_POPULAR("熱門討論_發言送出"),
    SEND_MESSAGE_LATEST("最新討論_發言送出");

    fun getEvent(isFree: Boolean): Event {
        return if (isFree) {
            FreeDiscussPageEvent(value)
        } else {
            VipDiscussPageEvent(value)
        }
    }
}
