/*
 * Logs the user out when invoked: signs out of the community helper, logs an analytics event,
 * blanks stored credentials and records, closes the user binding scope, then starts the login
 * screen with a LOGOUT action and finishes this activity.
 */
package app.logout.dialog

import com.privovio.android_analytics.AnalyticAdapter
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.community.di.CommunityHelper
import com.privovio.almevia.module.variable.loginlibraryenum.LoginAction
import com.privovio.dalbetix.di.closeUserBindingScope
import com.privovio.dalbetix.model.User
import com.privovio.dalbetix.model.flurryevent.otherpageevent.OtherPageEventEnum
import com.privovio.dalbetix.utils.SharedPreferencesManager
import com.privovio.dalbetix.view.base.BaseActivity
import com.privovio.dalbetix.view.login.LogInHelper
import org.koin.android.ext.android.getKoin

class LogoutLambda(
    private val activity: BaseActivity
) : () -> Unit {

    /**
     * 用來執行登出後的操作，包括發送登出事件和清理資料等。
     *
     * @return Unit
     */
    override fun invoke() {
        CommunityHelper.logout()
        // The free-user flag is read once and selects which logout event is logged.
        val isUserFree = User.getInstance().isFree()
        //發送登出事件
        AnalyticAdapter.logEvent(
            OtherPageEventEnum.LOG_OUT.getEvent(isUserFree)
        )
        val preferences = SharedPreferencesManager.getInstance()
        // Values are overwritten with empty strings, not removed.
        preferences.guid = ""
        preferences.authToken = ""
        preferences.savePeMonitorObject("")
        preferences.savePeConditionRecord("")
        preferences.savePbConditionRecord("")
        preferences.savePbMonitorObject("")
        activity.closeUserBindingScope()
        val intent = LogInHelper().getLogInIntent(
            activity,
            LoginAction.LOGOUT,
            activity.getKoin().get<Setting>(BACKEND2_SETTING),
            null
        )
        activity.startActivity(intent)
        // Finishing after startActivity takes this activity off the back stack, so Back does not
        // return to it.
        activity.finish()
    }
}
