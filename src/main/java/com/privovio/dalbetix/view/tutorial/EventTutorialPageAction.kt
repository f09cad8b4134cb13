/*
 * Ties a tutorial's start and finish to TimeEventManager's start and end calls; @Parcelize lets it
 * travel inside the launching Intent's extras.
 */
package com.privovio.dalbetix.view.tutorial

import com.privovio.dalbetix.model.flurryevent.flurrydurationevent.stockpicking.TimeEventManager
import com.privovio.dalbetix.view.tutorial.NewTutorialActivity.IntentBuilder.TutorialPageAction
import kotlinx.android.parcel.Parcelize

@Parcelize
class EventTutorialPageAction : TutorialPageAction {

    override fun onStart() {
        TimeEventManager.instance.startTutorialBTimeEvent()
    }

    override fun onFinish() {
        TimeEventManager.instance.endTutorialBTimeEvent()
    }
}
