/*
 * Same shape as PurchaseEvent, with its own fixed name and log tag; creating one logs "from 購買成功
 * <value>" and sets the from parameter.
 */
package com.privovio.dalbetix.model.flurryevent

import com.privovio.android_analytics.Event
import com.privovio.dalbetix.utils.Logger

class PurchaseSuccessEvent(
    value: String
) : Event() {
    init {
        Logger.log("購買成功Flurry事件", "from $name $value")
        setParameters("from" to value)
    }

    override val name: String get() {
        return "購買成功"
    }

    companion object
}
