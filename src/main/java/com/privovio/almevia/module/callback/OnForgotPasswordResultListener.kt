package com.privovio.almevia.module.callback

import android.os.Parcelable
import com.privovio.almevia.module.variable.loginlibraryenum.ErrorCode
import com.privovio.almevia.module.variable.loginlibraryenum.LoginType

/**
 * Told when a forgot-password request ends. Parcelable, as it travels in the login screen's bundle.
 */
interface OnForgotPasswordResultListener : Parcelable {
    fun onForgotPasswordComplete(loginType: LoginType, isSuccess: Boolean, errorCode: ErrorCode?)
}
