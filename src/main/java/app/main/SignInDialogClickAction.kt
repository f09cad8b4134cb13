/*
 * Stateless click handler, shared as a single object, that only logs the plan A first-day Flurry
 * event.
 */
package app.main

import android.view.View
import com.privovio.dalbetix.model.flurryevent.FlurryEventManager

/**
 * 點擊要登入的Dialog加Flurry事件
 */
object SignInDialogClickAction : (View) -> Unit {
    override fun invoke(view: View) {
        FlurryEventManager.newUserSignInDialogButtonClickEventPlanAFirstDayEvent()
    }
}
