/*
 * Keeps the account's authorization level and expiry time, and refreshes both from the server
 * through the injected AuthProvider. Until the first successful fetch they stay FREE and the epoch
 * date. After that, callers read them once the success callback has run. Errors go straight to
 * errorCallback and leave both values unchanged.
 */
package com.privovio.almevia.module.manager

import android.content.Context
import com.privovio.almevia.module.provider.data.AuthDataProvider
import com.privovio.almevia.module.provider.rule.AuthProvider
import com.privovio.almevia.module.service.base.ServiceManager
import com.privovio.almevia.module.variable.loginlibraryenum.ApiAction
import com.privovio.almevia.module.variable.loginlibraryenum.AuthType
import com.privovio.almevia.module.variable.loginlibraryenum.EventCode
import java.util.Date
import kotlin.jvm.JvmOverloads

/**
 * 管理 Auth 相關功能
 */
class AuthManager @JvmOverloads constructor(private val authProvider: AuthProvider = AuthDataProvider()) {

    /**
     * 帳號權限
     */
    var authType: AuthType = AuthType.FREE
        private set

    /**
     * 過期時間
     */
    var expiredTime: Date = Date(0)
        /**
         * Date(0) is the epoch, so an account that was never refreshed always looks expired by
         * date.
         */
        private set

    /**
     * 取得 Server 的權限
     */
    fun getAuthFromService(
        context: Context,
        serviceManager: ServiceManager,
        callback: (() -> Unit)? = null,
        errorCallback: ((EventCode, ApiAction) -> Unit)? = null
    ) {
        // Both fields are written before the caller's callback runs, so the callback already sees
        // the new values. Reordering these steps would hand it stale data.
        authProvider.getAuthFromService(
            context = context,
            serviceManager = serviceManager,
            callback = {
                authType = AuthType.fromState(it.state)
                expiredTime = it.expireDate
                callback?.invoke()
            },
            errorCallback = errorCallback
        )
    }
}
