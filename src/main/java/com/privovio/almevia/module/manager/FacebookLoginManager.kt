/*
 * Runs a Facebook SDK login and turns its outcome into the module's own callbacks. fbLogin
 * attaches a listener to the shared LoginManager against this object's callbackManager, logs out,
 * then starts a login asking for profile and email. The SDK result only reaches that listener
 * after the hosting screen forwards its activity result through onActivityResult. So the same
 * instance must both start the login and receive the result.
 */
package com.privovio.almevia.module.manager

import android.app.Activity
import android.content.Intent
import com.privovio.almevia.module.variable.loginlibraryenum.ApiAction
import com.privovio.almevia.module.variable.loginlibraryenum.EventCode
import com.privovio.almevia.module.variable.loginlibraryenum.LoginType
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult

/**
 * 當使用者 FB Login 取得 CallbackManager
 */
class FacebookLoginManager {
    /**
     * SDK Login
     */
    val callbackManager: CallbackManager = CallbackManager.Factory.create()

    /**
     * 呼叫 Facebook SDK 取得資料
     */
    fun fbLogin(
        activity: Activity, callback: (() -> Unit)?,
        errorCallback: ((LoginType, Boolean, EventCode, ApiAction) -> Unit)?
    ) {
        // The listener is registered on every fbLogin call, before login starts, so the current
        // attempt always has a handler.
        LoginManager.getInstance().registerCallback(callbackManager,
            object : FacebookCallback<LoginResult?> {
                override fun onSuccess(loginResult: LoginResult?) {
                    // The LoginResult is not passed on; callers only learn that login succeeded.
                    callback?.invoke()
                }

                override fun onCancel() {
                    // A cancel is reported as LOGIN_CANCEL with the flag false, tagged with the
                    // SDK login action.
                    errorCallback?.invoke(
                        LoginType.FACEBOOK_LOGIN,
                        false,
                        EventCode.LOGIN_CANCEL,
                        ApiAction.FACEBOOK_SDK_LOGIN
                    )
                }

                override fun onError(exception: FacebookException?) {
                    // The exception is dropped, so every SDK error reaches the caller as the same
                    // LOGIN_FAILED event.
                    errorCallback?.invoke(
                        LoginType.FACEBOOK_LOGIN,
                        false,
                        EventCode.LOGIN_FAILED,
                        ApiAction.FACEBOOK_SDK_LOGIN
                    )
                }
            })
        // 先登出，再以讀取權限重新登入
        LoginManager.getInstance().logOut()
        // The activity given here hosts the login screen, so its onActivityResult has to call this
        // class's onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(
            activity, mutableListOf("public_profile", "email")
        )
    }


    /**
     * activity or fragment on result
     *
     * @param requestCode request code
     * @param resultCode result code
     * @param data can't get from context directly, is activity data
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Without this forwarding the registered FacebookCallback never fires, and neither
        // callback nor errorCallback is invoked.
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }
}
