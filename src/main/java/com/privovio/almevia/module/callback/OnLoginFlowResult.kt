package com.privovio.almevia.module.callback

import com.privovio.almevia.module.variable.loginlibraryenum.ApiAction
import com.privovio.almevia.module.variable.loginlibraryenum.EventCode
import com.privovio.almevia.module.variable.loginlibraryenum.LoginType

/**
 * The steps of a [com.privovio.almevia.module.LoginModule] login: the login call itself, then the
 * member data fetched after it.
 */
interface OnLoginFlowResult {
    fun onLoginSuccess(loginType: LoginType)

    fun onLoginError(loginType: LoginType, eventCode: EventCode, apiAction: ApiAction)

    fun onReadyForMemberInfo(loginType: LoginType)

    fun onErrorForMemberInfo(loginType: LoginType, eventCode: EventCode, apiAction: ApiAction)
}
