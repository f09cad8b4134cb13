/*
 * Handles a failed login: it shows a dialog for the event code and action, closes the loading UI,
 * clears the module's loading flag and then notifies the listener.
 */
package app.login.callback

import com.privovio.almevia.module.LoginModule
import com.privovio.almevia.module.variable.loginlibraryenum.ApiAction
import com.privovio.almevia.module.variable.loginlibraryenum.EventCode
import com.privovio.almevia.module.variable.loginlibraryenum.LoginType

class LoginErrorHandler(private val loginModule: LoginModule) : (EventCode, ApiAction) -> Unit {

    override fun invoke(eventCode: EventCode, action: ApiAction) {
        // The two UI calls are skipped if uiResponser is null, but setLoading still runs.
        loginModule.uiResponser?.showCustomDialog(eventCode, action)
        loginModule.uiResponser?.closeLoading()
        loginModule.setLoading(false)
        // The listener is told LoginType.FACEBOOK_LOGIN whatever the event code.
        loginModule.onLoginResult?.onLoginError(LoginType.FACEBOOK_LOGIN, eventCode, action)
    }
}
