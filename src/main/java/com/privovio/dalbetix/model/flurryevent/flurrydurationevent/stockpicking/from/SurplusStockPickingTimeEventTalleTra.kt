/*
 * Subclasses StockPickingTimeEventTalleTra: fromValue is a constant label computed on each read,
 * and actionValue is whatever string the caller supplies.
 */
package com.privovio.dalbetix.model.flurryevent.flurrydurationevent.stockpicking.from

import com.privovio.dalbetix.model.flurryevent.flurrydurationevent.stockpicking.StockPickingTimeEventTalleTra

class SurplusStockPickingTimeEventTalleTra(override val actionValue: String): StockPickingTimeEventTalleTra() {
    override val fromValue: String
        get() = "自選股頁_盈餘評價法"
}
