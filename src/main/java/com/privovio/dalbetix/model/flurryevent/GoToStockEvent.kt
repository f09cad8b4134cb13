package com.privovio.dalbetix.model.flurryevent

import com.privovio.android_analytics.Event
import com.privovio.dalbetix.utils.Logger

class GoToStockEvent(
    value: String
) : Event() {
    init {
        // name resolves to getName(), so this logs, for example, "from 個股頁 搜尋頁".
        Logger.log("Flurry", "from $name $value")
        parameters = "from" to value
    }

    override fun getName(): String {
        return "個股頁"
    }

    companion object
}
