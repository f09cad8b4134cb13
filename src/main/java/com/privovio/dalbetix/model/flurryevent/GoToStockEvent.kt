package com.privovio.dalbetix.model.flurryevent

import com.privovio.android_analytics.Event
import com.privovio.dalbetix.utils.Logger

class GoToStockEvent(
    value: String
) : Event() {
    init {
        // name is the getter below, so this logs, for example, "from 個股頁 搜尋頁".
        Logger.log("Flurry", "from $name $value")
        setParameters("from" to value)
    }

    override val name: String get() {
        return "個股頁"
    }

    companion object
}
