/*
 * Subclasses StockPickingTimeEventTalleTra, pairing a constant fromValue label with the
 * actionValue passed in at construction; nothing else is stored.
 */
package com.privovio.dalbetix.model.flurryevent.flurrydurationevent.stockpicking.from

import com.privovio.dalbetix.model.flurryevent.flurrydurationevent.stockpicking.StockPickingTimeEventTalleTra

class NetWorthStockSelectTimeEventTalleTra(override val actionValue: String): StockPickingTimeEventTalleTra() {
    override val fromValue: String
        get() = "選股頁_淨值評價法"
}
