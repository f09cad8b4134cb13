/*
 * Logs the user out when a dialog button is clicked. It ends the community session, records a
 * logout analytics event, clears stored login state and closes the user binding scope. It then
 * opens the login screen and finishes the activity's task stack.
 */
package app.forum.detail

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
import com.privovio.dalbetix.view.forum.forumdetail.ForumDetailActivity
import com.privovio.dalbetix.view.login.LogInHelper
import org.koin.android.ext.android.getKoin

class ForumDetailLogoutListener(private val holder: ForumDetailActivity): DialogInterface.OnClickListener {
    /**
     * Neither the dialog nor the button index is read, so every button given this listener logs
     * the user out.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        CommunityHelper.logout()
        AnalyticAdapter.logEvent(OtherPageEventEnum.LOG_OUT.getEvent(User.getInstance().isFree()))
        SharedPreferencesManager.getInstance().logout()
        holder.closeUserBindingScope()
        holder.let {
            LogInHelper().run {
                // The Setting is fetched from Koin under the BACKEND2_SETTING qualifier and sent
                // with LoginAction.LOGOUT in the login intent.
                val settingInstance = holder.getKoin().get<Setting>(BACKEND2_SETTING)
                it.startActivity(getLogInIntent(it, LoginAction.LOGOUT, settingInstance, null))
            }
            // finishAffinity runs after startActivity, so the login screen is already launched
            // when this activity and those beneath it with the same affinity are closed.
            it.finishAffinity()
        }
    }
}
