/*
 * Adds an event name chosen from the user's free or VIP status, which is checked again every time
 * the name is read.
 */
package com.privovio.dalbetix.model.flurryevent.flurrydurationevent.stockpicking

import com.privovio.dalbetix.model.User

/**
 * 在UnitStockBaseTimeEvent的基礎上再判斷User是否為Free or Vip
 **/
abstract class StockPickingTimeEventTalleTra : TalleTraBaseTimeEvent() {
    override val name: String get() {
        return if (User.getInstance().isFree()) "個股頁_free" else "個股頁_vip"
    }
}
