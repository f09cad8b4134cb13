/*
 * Same shape as FreeMainPageEvent but named with _vip; construction logs, then sets "count" to the
 * value.
 */
package com.privovio.dalbetix.model.flurryevent.mainpageevent

import com.privovio.android_analytics.Event
import com.privovio.dalbetix.utils.Logger

class VipMainPageEvent(value: String) : Event() {
    /**
     * Reading name inside init works because its getter returns a constant, so no backing field
     * can still be unset.
     */
    init {
        Logger.log(
                "Flurry",
                StringBuilder("count ")
                        .append(name)
                        .append(' ')
                        .append(value)
                        .toString()
        )
        setParameters("count" to value)
    }

    override val name: String
        get() = "統計進到各主頁次數_vip"

    companion object
}
