/*
 * Shows the plan B new-user sign-in dialog for each emitted config. Its button hands this observer
 * and the data to GiftClickAction, which shows a toast and logs the plan's event.
 */
package app.main

import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.NewUserSignInRemoteConfigData
import com.privovio.dalbetix.view.dialog.OneButtonDialogFragment
import com.privovio.dalbetix.view.main.MainActivity

/**
 * 顯示新用戶簽到 B 方案的對話框
 */
class PlanBDialogObserver(val activity: MainActivity): Observer<NewUserSignInRemoteConfigData> {
    override fun onChanged(newUserSignInRemoteConfigData: NewUserSignInRemoteConfigData) {
        // activity is public because GiftClickAction reaches it through this observer.
        val builder = OneButtonDialogFragment.Builder()
            .setBackgroundImageResource(R.drawable.new_user_signin_b)
            .setButtonColor("#fdde3b")
            .setButtonText(activity.getString(R.string.get_it_now))
            .setButtonTextColor("#343434")
            .setButtonClickListener(GiftClickAction(this,newUserSignInRemoteConfigData))
        val dialog = builder.build()
        val supportFragmentManager = activity.supportFragmentManager
        // Uses the tag planBTag, separate from plan A's dialog_a.
        dialog.show(supportFragmentManager, "planBTag")
    }
}
