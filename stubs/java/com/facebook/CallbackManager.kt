// Stand-in for the Facebook SDK (sign-in service, not rebuilt here): routes activity results to the
// login callbacks registered with it.
package com.facebook

import android.content.Intent

interface CallbackManager {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

    object Factory {
        fun create(): CallbackManager = Impl()
    }

    /** Holds the callback that [com.facebook.login.LoginManager.registerCallback] set. */
    class Impl : CallbackManager {
        internal var callback: FacebookCallback<com.facebook.login.LoginResult?>? = null

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean = false
    }
}
