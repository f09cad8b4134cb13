/*
 * Handles the result of an anonymous token request: on success the token goes to
 * LoginModule.anonymousLogin, and otherwise the login result listener gets a default error.
 */
package app.login.callback

import com.privovio.almevia.module.LoginModule
import com.privovio.almevia.module.variable.loginlibraryenum.ApiAction
import com.privovio.almevia.module.variable.loginlibraryenum.EventCode
import com.privovio.almevia.module.variable.loginlibraryenum.LoginType

class AnonymousLoginHandler(private val loginModule: LoginModule) : (Boolean, String) -> Unit {

    override fun invoke(successful: Boolean, accessToken: String) {
        if (successful) {
            loginModule.anonymousLogin(accessToken)
        } else {
            // The failure is reported as LoginType.AUTO, and if onLoginResult is null, nothing is
            // reported.
            loginModule.onLoginResult?.onLoginError(LoginType.AUTO, EventCode.DEFAULT_ERROR, ApiAction.DEFAULT)
        }
    }
}
