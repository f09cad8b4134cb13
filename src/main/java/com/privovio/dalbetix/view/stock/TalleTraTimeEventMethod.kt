/*
 * Interface for implementers that supply a TimeEventEnum, which may be null.
 */
package com.privovio.dalbetix.view.stock

import com.privovio.dalbetix.model.flurryevent.flurrydurationevent.stockpicking.from.TimeEventEnum

/**
 * 紀錄時間事件判斷用的method
 */
interface TalleTraTimeEventMethod {

    val timeEventEnum: TimeEventEnum?

}
