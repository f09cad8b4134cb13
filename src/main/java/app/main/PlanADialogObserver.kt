/*
 * Shows the plan A new-user sign-in dialog each time config data is emitted. It is a one-button
 * dialog whose click only logs the plan A first-day Flurry event.
 */
package app.main

import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.NewUserSignInRemoteConfigData
import com.privovio.dalbetix.view.dialog.OneButtonDialogFragment
import com.privovio.dalbetix.view.main.MainActivity

/**
 * 顯示新用戶簽到 A 方案的對話框
 */
class PlanADialogObserver(private val activity: MainActivity): Observer<NewUserSignInRemoteConfigData> {
    override fun onChanged(newUserSignInRemoteConfigData: NewUserSignInRemoteConfigData) {
        val builder = OneButtonDialogFragment.Builder()
            .setBackgroundImageResource(R.drawable.new_user_signin_a)
            .setButtonColor("#fdde3b")
            .setButtonText(activity.getString(R.string.get_it_next_day))
            .setButtonTextColor("#343434")
            .setButtonClickListener(SignInDialogClickAction)
        val dialog = builder.build()
        val supportFragmentManager = activity.supportFragmentManager
        // Every emission shows another dialog under the tag dialog_a, because show does not check
        // whether one is already displayed.
        dialog.show(supportFragmentManager, "dialog_a")
    }
}
