/*
 * Logs the user out when its dialog button is clicked: it signs out of the community helper, logs
 * an analytics event marked with the free status, calls the preferences manager's logout and
 * closes the user binding scope, then moves the app to the login screen in logout mode.
 */
package app.garsarex.discuss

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

class LogoutClickListener(
    private val owner: DialogHost
): DialogInterface.OnClickListener {
    /**
     * Ignores which button was pressed.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        CommunityHelper.logout()
        val isFree = User.getInstance().isFree()
        AnalyticAdapter.logEvent(
            event = OtherPageEventEnum.LOG_OUT.getEvent(isFree = isFree)
        )
        SharedPreferencesManager.getInstance().logout()
        owner.fragment.closeUserBindingScope()
        val login = LogInHelper().getLogInIntent(
            context = owner.fragment.requireContext(),
            loginAction = LoginAction.LOGOUT,
            setting = owner.fragment.getKoin().get<Setting>(BACKEND2_SETTING),
            notificationInfo = null
        )
        // The login screen starts before finishAffinity closes this activity and those below it
        // with the same affinity in the task.
        owner.fragment.startActivity(login)
        owner.fragment.requireActivity().finishAffinity()
    }
}
