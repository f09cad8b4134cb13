/*
 * Performs logout once the user confirms the dialog, whichever button index arrives in which. It
 * signs out of the community and logs a logout event tagged with the user's free status. It then
 * clears stored login state and closes the user binding scope for the owner's fragment. Finally it
 * opens the login screen and finishes the task's activities.
 */
package app.forum.marketobservers

import android.content.DialogInterface
import com.privovio.android_analytics.AnalyticAdapter
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.community.di.CommunityHelper
import com.privovio.almevia.module.variable.loginlibraryenum.LoginAction
import com.privovio.dalbetix.di.closeUserBindingScope
import com.privovio.dalbetix.model.User
import com.privovio.dalbetix.model.flurryevent.otherpageevent.OtherPageEventEnum
import com.privovio.dalbetix.utils.SharedPreferencesManager
import com.privovio.dalbetix.view.login.LogInHelper
import org.koin.android.ext.android.getKoin

class LogoutConfirmListener(
    private val owner: MarketDiscussOwner
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        CommunityHelper.logout()
        val isFreeUser = User.getInstance().isFree()
        AnalyticAdapter.logEvent(
            OtherPageEventEnum.LOG_OUT.getEvent(isFreeUser)
        )
        SharedPreferencesManager.getInstance().logout()
        closeUserBindingScope(owner.fragment)

        val logInHelper = LogInHelper()
        // The Setting passed to the login intent comes from Koin's root scope under the
        // BACKEND2_SETTING qualifier.
        val intent = logInHelper.getLogInIntent(
            context = owner.fragment.requireContext(),
            loginAction = LoginAction.LOGOUT,
            setting = owner.fragment.getKoin()._scopeRegistry.rootScope.get<Setting>(
                qualifier = BACKEND2_SETTING
            ),
            ssoConfiguration = null
        )
        owner.fragment.startActivity(intent)
        // finishAffinity finishes this activity and those below it in the task, so Back does not
        // return to the logged-out screens.
        owner.fragment.requireActivity().finishAffinity()
    }
}
