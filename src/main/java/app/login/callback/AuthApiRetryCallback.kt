/*
 * No-argument callback that reports the AUTH call for its login type to LoginModule, using the
 * short onApiResult form with no error details.
 */
package app.login.callback

import com.privovio.almevia.module.LoginModule
import com.privovio.almevia.module.LoginModule.ApiSet
import com.privovio.almevia.module.variable.loginlibraryenum.LoginType

class AuthApiRetryCallback(private val loginModule: LoginModule,
                           private val type: LoginType) : () -> Unit {

    override fun invoke() {
        loginModule.onApiResult(type, ApiSet.AUTH)
    }
}
