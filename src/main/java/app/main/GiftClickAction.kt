/*
 * Click handler for the plan B sign-in dialog button. It shows a success toast on the activity
 * held by the observer, then logs a Flurry event chosen by the config's plan.
 */
package app.main

import android.view.View
import android.widget.Toast
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.NewUserGiftPlan
import com.privovio.dalbetix.model.NewUserSignInRemoteConfigData
import com.privovio.dalbetix.model.flurryevent.FlurryEventManager

/**
 * 領取禮物按鈕: 顯示成功訊息並依方案送出Flurry事件
 */
class GiftClickAction(
    private val planBDialogObserver: PlanBDialogObserver,
    private val configData: NewUserSignInRemoteConfigData
) : (View) -> Unit {
    override fun invoke(view: View) {
        val activity = planBDialogObserver.activity
        Toast.makeText(activity,activity.getString(R.string.git_gift_success), Toast.LENGTH_SHORT).show()
        // Any plan other than PLAN_B logs the plan A second-day event.
        if(configData.plan == NewUserGiftPlan.PLAN_B){
            FlurryEventManager.newUSerSignInDialogButtonClickEventPlanBEvent()
        }else{
            FlurryEventManager.newUserSignInDialogButtonClickEventPlanASecondDayEvent()
        }
    }
}
