/*
 * Handles a successful login response: it marks the user as not a guest, picks FACEBOOK_REGISTER
 * or FACEBOOK_LOGIN from the response code, runs loginSuccessAction and then notifies the
 * listener.
 */
package app.login.callback

import com.privovio.almevia.module.LoginModule
import com.privovio.almevia.module.response.LoginResponse
import com.privovio.almevia.module.variable.loginlibraryenum.LoginType
import com.privovio.almevia.util.AlmeViaSharedPreferenceManager

class LoginSuccessHandler(private val loginModule: LoginModule) : (LoginResponse) -> Unit {

    override fun invoke(response: LoginResponse) {
        // The manager is looked up in Koin at call time, so its definition must be registered
        // before any login completes.
        val preferenceManager = loginModule.getKoin().get<AlmeViaSharedPreferenceManager>()
        preferenceManager.isGuest = false
        // response code 2 means a new account was registered; anything else is a login
        when (response.responseCode) {
            // For example, responseCode 2 gives FACEBOOK_REGISTER, while 0 or 1 falls through to
            // FACEBOOK_LOGIN.
            2 -> {
                // In both branches, loginSuccessAction runs before the listener is told.
                loginModule.loginSuccessAction(response, LoginType.FACEBOOK_REGISTER)
                loginModule.onLoginResult?.onLoginSuccess(LoginType.FACEBOOK_REGISTER)
            }
            else -> {
                loginModule.loginSuccessAction(response, LoginType.FACEBOOK_LOGIN)
                loginModule.onLoginResult?.onLoginSuccess(LoginType.FACEBOOK_LOGIN)
            }
        }
    }
}
