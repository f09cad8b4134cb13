// Stand-in for the Facebook SDK (sign-in service, not rebuilt here). With no Facebook app or server to
// ask, a login signs the user in at once under a new local token that the replacement server accepts
// (prefix "fb-"), and reports it to the callback that was registered for it.
package com.facebook.login

import android.app.Activity
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import java.util.UUID

class LoginManager private constructor() {
    private var callbackManager: CallbackManager.Impl? = null

    fun registerCallback(callbackManager: CallbackManager, callback: FacebookCallback<LoginResult?>) {
        (callbackManager as? CallbackManager.Impl)?.let {
            it.callback = callback
            this.callbackManager = it
        }
    }

    fun logOut() {
        AccessToken.setCurrentAccessToken(null)
    }

    fun logInWithReadPermissions(activity: Activity, permissions: Collection<String>) {
        val userId = UUID.randomUUID().toString()
        val token = AccessToken("fb-$userId", userId, permissions.toSet())
        AccessToken.setCurrentAccessToken(token)
        callbackManager?.callback?.onSuccess(LoginResult(token, token.permissions))
    }

    companion object {
        private val instance = LoginManager()

        @JvmStatic
        fun getInstance(): LoginManager = instance
    }
}
