/*
 * Base duration event that logs its name, from value and action value during construction, then
 * sets the last two as the from and key parameters. This abstract class leaves fromValue and
 * actionValue to its subclasses.
 */
package com.privovio.dalbetix.model.flurryevent.flurrydurationevent.stockpicking

import com.privovio.android_analytics.TimeEvent
import com.privovio.dalbetix.utils.Logger

/**
 * 基礎定義
 **/
abstract class TalleTraBaseTimeEvent : TimeEvent(), TalleTraPageTimeEventEnumDefaultParameters {

    init {
        Logger.log(
            "個股頁停留時間Flurry事件",
            StringBuilder("eventName : ").append(name)
                .append(" ;")
                .append(" from : ")
                .append(fromValue)
                .append(" ;")
                .append(" action : ")
                .append(actionValue)
                .toString()
        )
        setParameters(
            "from" to fromValue,
            "key" to actionValue
        )
    }

    companion object
}
