/*
 * Analytics event that sends the given action text under "action"; the name getter returns a
 * constant.
 */
package com.privovio.dalbetix.model.flurryevent.popupwindowrrvent

import com.privovio.android_analytics.Event

/**
 * 通知點擊
 * @param action 點擊的動作
 */
class ClickNotifyEvent(
    action: String
) : Event() {
    override val name: String get() = "notify"

    init {
        setParameters("action" to action)
    }

    companion object
}
