/*
 * Subclasses StockPickingTimeEventTalleTra, fixing fromValue to a constant label and taking
 * actionValue from its single constructor argument; there is no other state.
 */
package com.privovio.dalbetix.model.flurryevent.flurrydurationevent.stockpicking.from

import com.privovio.dalbetix.model.flurryevent.flurrydurationevent.stockpicking.StockPickingTimeEventTalleTra

class SurplusStockSelectTimeEventTalleTra(override val actionValue: String): StockPickingTimeEventTalleTra() {
    override val fromValue: String
        get() = "選股頁_盈餘評價法"
}
