/*
 * Logs a failed login under one fixed Chinese name, with the failed API action and the error's
 * name as parameters.
 */
package com.privovio.almevia.module.variable.event.chinese

import com.privovio.almevia.module.variable.loginlibraryenum.ApiAction
import com.privovio.almevia.module.variable.loginlibraryenum.ErrorCode

class LoginFailChinese(apiAction: ApiAction, error: ErrorCode) : LoginChineseEvent() {

    override val name: String
        get() = "登入失敗"

    init {
        setParameters("API" to apiAction.action, "Error" to error.name)
    }

    companion object
}
