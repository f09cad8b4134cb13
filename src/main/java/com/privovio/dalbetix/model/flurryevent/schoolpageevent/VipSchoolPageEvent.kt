/*
 * Analytics event for the VIP school page, shaped like the free one but with its own fixed name
 * and log tag.
 */
package com.privovio.dalbetix.model.flurryevent.schoolpageevent

import com.privovio.android_analytics.Event
import com.privovio.dalbetix.utils.Logger

/**
 * 專業學院頁事件
 *
 */
class VipSchoolPageEvent(value: String) : Event() {

    override val name: String get() = "小明學院頁_vip"

    init {
        Logger.log("專業小明學院頁Flurry","action " + name + " " + value)
        setParameters("action" to value)
    }

    companion object
}
