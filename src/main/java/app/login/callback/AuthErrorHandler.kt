/*
 * Error callback for the AUTH request; it hands the event code and API action to
 * LoginModule.onApiResult with ApiSet.AUTH, its login type and the stored error callback.
 */
package app.login.callback

import com.privovio.almevia.module.LoginModule
import com.privovio.almevia.module.LoginModule.ApiSet
import com.privovio.almevia.module.variable.loginlibraryenum.ApiAction
import com.privovio.almevia.module.variable.loginlibraryenum.EventCode
import com.privovio.almevia.module.variable.loginlibraryenum.LoginType

class AuthErrorHandler(private val loginModule: LoginModule,
                       private val type: LoginType,
                       private val errorCallback: (() -> Unit)) : (EventCode, ApiAction) -> Unit {

    override fun invoke(eventCode: EventCode, apiAction: ApiAction) {
        // This has the same shape as the account info and member profile error handlers; only the
        // ApiSet value differs between them.
        loginModule.onApiResult(type, ApiSet.AUTH, eventCode, apiAction, errorCallback)
    }
}
