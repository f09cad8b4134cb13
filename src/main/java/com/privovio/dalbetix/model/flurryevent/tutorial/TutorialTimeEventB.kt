/*
 * Timed analytics event for how long tutorial B is watched; it sets only its name.
 */
package com.privovio.dalbetix.model.flurryevent.tutorial

import com.privovio.android_analytics.TimeEvent

/**
 * 新手導覽 觀看時間B
 */
class TutorialTimeEventB: TimeEvent() {
    override val name: String get() = "新手導覽觀看時間B"
}
