/*
 * Logs a failed login under the fixed name LoginFail. It passes the API action's action value as
 * API and the error's name as Error.
 */
package com.privovio.almevia.module.variable.event.english

import com.privovio.almevia.module.log.LoginEvent
import com.privovio.almevia.module.variable.loginlibraryenum.ApiAction
import com.privovio.almevia.module.variable.loginlibraryenum.ErrorCode

/**
 * 登入失敗紀錄
 *
 * @param apiAction API動作
 * @param error 錯誤類別
 */
class LoginFail(apiAction: ApiAction, error: ErrorCode) : LoginEvent() {

    override val name: String
        get() = "LoginFail"

    init {
        setParameters("API" to apiAction.action, "Error" to error.name)
    }

    companion object
}
