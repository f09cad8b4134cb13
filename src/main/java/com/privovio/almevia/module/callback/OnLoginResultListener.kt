package com.privovio.almevia.module.callback

import android.os.Parcelable
import com.privovio.almevia.module.variable.LoginResultInfo
import com.privovio.almevia.module.variable.loginlibraryenum.ApiAction
import com.privovio.almevia.module.variable.loginlibraryenum.ErrorCode
import com.privovio.almevia.module.variable.loginlibraryenum.LoginType

/**
 * How the app hears of the login library's results and page moves. Parcelable, as it travels in
 * the login screen's bundle.
 */
interface OnLoginResultListener : Parcelable {
    fun onLoginComplete(type: LoginType, isSuccess: Boolean, error: ErrorCode?, apiAction: ApiAction?)

    fun onLoginSuccessResult(resultInfo: LoginResultInfo)

    fun onHomeGoToLogin()

    fun onHomeGoToRegistry()

    fun onNewGoToRegistryPage()

    fun onFirstGoToBlankLoginPage()

    fun onFirstUseApp()

    fun onGoToForgotPassword()
}
