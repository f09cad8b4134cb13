/*
 * Analytics event for VIP-tier custom-group page actions. It has a fixed name, and its only
 * parameter is the action string, which is logged and set during construction.
 */
package com.privovio.dalbetix.model.flurryevent.customgroup

import com.privovio.android_analytics.Event
import com.privovio.dalbetix.utils.Logger

class VipCustomGroupPageEvent(value: String) : Event() {

    override val name: String
        get() = "自選股頁_vip"


    init {
        Logger.log("專業自選股Flurry", StringBuilder("action ").append(name).append(" ").append(value).toString())
        setParameters(
            "action" to value
        )
    }

    companion object
}
