/*
 * Subclasses StockPickingTimeEventTalleTra, returning one fixed label as fromValue while
 * actionValue comes straight from the constructor argument, with no extra state.
 */
package com.privovio.dalbetix.model.flurryevent.flurrydurationevent.stockpicking.from

import com.privovio.dalbetix.model.flurryevent.flurrydurationevent.stockpicking.StockPickingTimeEventTalleTra

class SearchPageSelectTimeEventTalleTra(override val actionValue: String): StockPickingTimeEventTalleTra() {
    override val fromValue: String
        get() = "搜尋頁"
}
