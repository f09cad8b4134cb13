/*
 * Handles the logout tap. It signs out of the community module, logs an analytics event carrying
 * the free flag, and blanks the stored guid, token and the PE/PB monitor and condition records. It
 * then closes the user binding scope, starts the login screen in logout mode and finishes the
 * current activity.
 */
package app.other

import android.view.View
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
import com.privovio.dalbetix.view.other.OtherFragment
import org.koin.android.ext.android.getKoin

internal class LogoutClickListener(
    private val fragment: OtherFragment
) : View.OnClickListener {
    override fun onClick(view: View) {
        CommunityHelper.logout()

        with(User.getInstance()) {
            // The free flag is read before the stored credentials are blanked below.
            val isFree = isFree()
            AnalyticAdapter.logEvent(
                OtherPageEventEnum.LOG_OUT.getEvent(isFree = isFree)
            )
        }
        SharedPreferencesManager.getInstance().run {
            guid = ""
            authToken = ""
            savePeMonitorObject("")
            savePeConditionRecord("")
            savePbConditionRecord("")
            savePbMonitorObject("")
        }

        fragment.closeUserBindingScope()
        val logInHelper = LogInHelper()
        // The Setting is fetched from Koin by the BACKEND2_SETTING qualifier, and the last
        // argument is passed as null.
        val intent = logInHelper.getLogInIntent(
            context = fragment.requireContext(),
            loginAction = LoginAction.LOGOUT,
            setting = fragment.getKoin().get<Setting>(BACKEND2_SETTING),
            null
        )
        fragment.startActivity(intent)
        // Finishing the host activity after starting login removes it from the back stack.
        fragment.requireActivity().finish()
    }
}
