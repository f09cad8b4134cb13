/*
 * Handles logout and login-event listeners. logOut resets both stored login types to DEFAULT at
 * once. In a background coroutine it then takes the setting from Koin, reads its refresh token,
 * clears the setting, and asks the identity provider to revoke that token. The listener methods
 * only forward to LoggerAdapter.
 */
package com.privovio.almevia.util

import android.content.Context
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.identityprovider.service.IdentityProviderWeb
import com.privovio.almevia.module.log.LoggerAdapter
import com.privovio.almevia.module.log.LoginEventListener
import com.privovio.almevia.module.variable.loginlibraryenum.LoginType
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.java.KoinJavaComponent
import kotlin.jvm.JvmStatic

object LoginHelper {
    @JvmStatic
    fun logOut(context: Context) {
        AlmeViaSharedPreferenceManager.getInstance(context).apply {
            nowLoginType = LoginType.DEFAULT
            latestLoginType = LoginType.DEFAULT
        }
        // The clear and the revoke run in GlobalScope, so logOut returns before they finish.
        GlobalScope.launch {
            val setting: Setting = KoinJavaComponent.getKoin()
                .get(BACKEND2_SETTING)
            // Read before clear() because clearing the setting would lose the token; a blank token
            // skips the revoke.
            val refreshToken = setting.refreshToken
            setting.clear()
            if (refreshToken.isNotBlank()) {
                val identityProviderWeb: IdentityProviderWeb = KoinJavaComponent.getKoin().get()
                identityProviderWeb.revokeToken(
                    refreshToken
                )
            }
        }
    }

    @JvmStatic
    fun registerEventListener(listener: LoginEventListener) {
        LoggerAdapter.registerListener(listener)
    }

    @JvmStatic
    fun removeEventListener() {
        LoggerAdapter.removeListener()
    }
}
