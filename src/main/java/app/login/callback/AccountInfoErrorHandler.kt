/*
 * Error callback for the account info request: it forwards the event code and API action to
 * LoginModule.onApiResult, tagged with its login type and ApiSet.ACCOUNT_INFO, together with the
 * stored error callback.
 */
package app.login.callback

import com.privovio.almevia.module.LoginModule
import com.privovio.almevia.module.LoginModule.ApiSet
import com.privovio.almevia.module.variable.loginlibraryenum.ApiAction
import com.privovio.almevia.module.variable.loginlibraryenum.EventCode
import com.privovio.almevia.module.variable.loginlibraryenum.LoginType

class AccountInfoErrorHandler(private val loginModule: LoginModule,
                              private val type: LoginType,
                              private val errorCallback: (() -> Unit)) : (EventCode, ApiAction) -> Unit {

    override fun invoke(eventCode: EventCode, apiAction: ApiAction) {
        // errorCallback is passed through unchanged, and onApiResult decides whether and when it
        // runs.
        loginModule.onApiResult(type, ApiSet.ACCOUNT_INFO, eventCode, apiAction, errorCallback)
    }
}
