/*
 * Success callback for the account info request; it reports ApiSet.ACCOUNT_INFO as done to
 * LoginModule under its login type.
 */
package app.login.callback

import com.privovio.almevia.module.LoginModule
import com.privovio.almevia.module.LoginModule.ApiSet
import com.privovio.almevia.module.service.mobileservice.cellphone.CellphoneAccountInfoService.AccountInfo
import com.privovio.almevia.module.variable.loginlibraryenum.LoginType

class AccountInfoSuccessHandler(private val loginModule: LoginModule,
                                private val type: LoginType) : (AccountInfo) -> Unit {

    override fun invoke(accountInfo: AccountInfo) {
        // The AccountInfo is not read; only the short onApiResult form, without an event code or
        // action, is called.
        loginModule.onApiResult(type, ApiSet.ACCOUNT_INFO)
    }
}
