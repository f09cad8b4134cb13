package com.privovio.almevia.module.callback

import android.content.Context
import android.os.Parcelable
import com.privovio.almevia.module.variable.LoginResultInfo

/**
 * Takes over what happens after a login; without one the login screen starts its redirect intent.
 * Parcelable, as it travels in the login screen's bundle.
 */
interface IDealLoginSuccess : Parcelable {
    fun dealLoginSuccess(context: Context, loginResultInfo: LoginResultInfo)
}
