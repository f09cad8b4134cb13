/*
 * Stores the given label as the from parameter and logs it on creation; for example, ARTICLE's
 * label logs "from 觸發購買 VIP文章".
 */
package com.privovio.dalbetix.model.flurryevent

import com.privovio.android_analytics.Event
import com.privovio.dalbetix.utils.Logger

class PurchaseEvent(
    value: String
) : Event() {
    init {
        Logger.log("點擊購買Flurry事件", "from $name $value")
        setParameters("from" to value)
    }

    override val name: String get() {
        return "觸發購買"
    }

    companion object
}
