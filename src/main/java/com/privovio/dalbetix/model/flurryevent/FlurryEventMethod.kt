/*
 * Maps the selected main tab to a MainPageEventEnum entry, asks that entry for an event built with
 * the user's isFree result, and logs it.
 */
package com.privovio.dalbetix.model.flurryevent

import com.privovio.android_analytics.AnalyticAdapter
import com.privovio.android_analytics.Event
import com.privovio.dalbetix.model.User
import com.privovio.dalbetix.model.flurryevent.mainpageevent.MainPageEventEnum
import com.privovio.dalbetix.view.main.MainTabItemEnum

object FlurryEventMethod {
    fun logMainPageFlurryEvent(mainTabItemEnum: MainTabItemEnum) {
        // Read from the User singleton on every call, so the event reflects the user's status at
        // that moment.
        val isFree = User.getInstance().isFree()
        // A when expression must cover every MainTabItemEnum entry; note that COMMUNITY maps to
        // SCHOOL.
        val event: Event = when (mainTabItemEnum) {
            MainTabItemEnum.SELECT_STOCK -> {
                MainPageEventEnum.SELECT_STOCK.getEvent(isFree)
            }
            MainTabItemEnum.CUSTOM_GROUP -> {
                MainPageEventEnum.CUSTOM_GROUP.getEvent(isFree)
            }
            MainTabItemEnum.DISCUSS -> {
                MainPageEventEnum.DISCUSS.getEvent(isFree)
            }
            MainTabItemEnum.COMMUNITY -> {
                MainPageEventEnum.SCHOOL.getEvent(isFree)
            }
            MainTabItemEnum.OTHER -> {
                MainPageEventEnum.OTHER.getEvent(isFree)
            }
        }
        AnalyticAdapter.logEvent(event)
    }
}
