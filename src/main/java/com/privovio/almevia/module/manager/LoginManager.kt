/*
 * Wraps each sign-in route of a login provider or auto-login provider and forwards its arguments
 * and error callback unchanged, but replaces the success callback. On each success the wrapper
 * first clears two one-shot flags held by AlmeViaSharedPreferenceManager, first-use and
 * auth-token-migration-needed, and only then calls the caller's callback. Failures go straight to
 * the caller's errorCallback and leave both flags untouched, so the flags stay set until some
 * login succeeds. JvmOverloads gives Java callers constructors taking none, the first, or both
 * providers, with LoginDataProvider and AutoLoginDataProvider filling in the rest.
 */
package com.privovio.almevia.module.manager

import android.content.Context
import com.privovio.almevia.module.callback.OnLoginResultListener
import com.privovio.almevia.module.provider.data.AutoLoginDataProvider
import com.privovio.almevia.module.provider.data.LoginDataProvider
import com.privovio.almevia.module.provider.rule.AutoLoginProvider
import com.privovio.almevia.module.provider.rule.LoginProvider
import com.privovio.almevia.module.response.LoginResponse
import com.privovio.almevia.module.service.base.ServiceManager
import com.privovio.almevia.module.service.mobileservice.normal.AnonymousLoginService
import com.privovio.almevia.module.variable.loginlibraryenum.ApiAction
import com.privovio.almevia.module.variable.loginlibraryenum.EventCode
import com.privovio.almevia.module.variable.loginlibraryenum.LoginType
import com.privovio.almevia.util.AlmeViaSharedPreferenceManager
import kotlin.jvm.JvmOverloads

/**
 * 管理登入相關的動作
 * @param loginProvider 登入的實作
 * @param autoLoginProvider 自動登入實作
 */
class LoginManager @JvmOverloads constructor(
    private val loginProvider: LoginProvider = LoginDataProvider(),
    private val autoLoginProvider: AutoLoginProvider = AutoLoginDataProvider()) {

    var onLoginResultListener: OnLoginResultListener? = null

    var loginType: LoginType = LoginType.DEFAULT

    /**
     * 自動登入 其餘注意事項看 [AutoLoginProvider.autoLogin]
     */
    fun autoLogin(
        context: Context,
        serviceManager: ServiceManager,
        singleUser: Boolean,
        callback: (() -> Unit)? = null,
        errorCallback: ((EventCode, ApiAction) -> Unit)? = null
    ) {
        // The auto-login success carries no result, so the wrapper clears the flags and then calls
        // the no-argument callback; the error path is handed over unchanged.
        autoLoginProvider.autoLogin(
            context,
            serviceManager,
            singleUser,
            callback = successCallback@ {
                // When applicationContext is null this block is skipped and the first-use flag
                // keeps its value, but the caller's callback still runs further down.
                context.applicationContext?.let {
                    val isFirstUseApp =
                        AlmeViaSharedPreferenceManager.getInstance(it).isFirstUseApp
                    // The flag is written only when it reads true, and this code never sets it
                    // back to true. For example, the first successful login reads true and writes
                    // false, while every later login reads false and writes nothing.
                    if (isFirstUseApp) {
                        AlmeViaSharedPreferenceManager.getInstance(it).isFirstUseApp = false
                    }
                }
                // This block checks applicationContext again on its own, so the migration flag is
                // handled even though the first-use block has already finished.
                context.applicationContext?.let {
                    val isNeedAuthTokenMigration =
                        AlmeViaSharedPreferenceManager.getInstance(it)
                            .isNeedAuthTokenMigration
                    // As with the first-use flag, the migration flag only changes from true to
                    // false here, once the first successful login clears it.
                    if (isNeedAuthTokenMigration) {
                        //變數定義為完成後就改為false
                        AlmeViaSharedPreferenceManager.getInstance(it)
                            .isNeedAuthTokenMigration = false
                    }
                }
                // This runs after both flags are cleared, so a callback that reads them sees
                // false; a null callback still clears the flags.
                callback?.invoke()
            },
            errorCallback = errorCallback
        )
    }

    /**
     * [LoginDataProvider.emailLogin]
     * @see LoginDataProvider.emailLogin
     */
    fun login(
        account: String,
        password: String,
        context: Context,
        serviceManager: ServiceManager,
        callback: ((LoginResponse) -> Unit)? = null,
        errorCallback: ((EventCode, ApiAction) -> Unit)? = null
    ) {
        // Email login uses the same wrapping, but the success result is a LoginResponse that is
        // handed to the caller unchanged.
        loginProvider.emailLogin(
            account,
            password,
            context,
            serviceManager,
            callback = successCallback@ {
                context.applicationContext?.let {
                    val isFirstUseApp =
                        AlmeViaSharedPreferenceManager.getInstance(it).isFirstUseApp
                    if (isFirstUseApp) {
                        AlmeViaSharedPreferenceManager.getInstance(it).isFirstUseApp = false
                    }
                }
                context.applicationContext?.let {
                    val isNeedAuthTokenMigration =
                        AlmeViaSharedPreferenceManager.getInstance(it)
                            .isNeedAuthTokenMigration
                    if (isNeedAuthTokenMigration) {
                        //變數定義為完成後就改為false
                        AlmeViaSharedPreferenceManager.getInstance(it)
                            .isNeedAuthTokenMigration = false
                    }
                }
                // The let blocks above rebind it to the application context, but here it is back
                // to the lambda's LoginResponse, because this line sits outside those blocks.
                callback?.invoke(it)
            },
            errorCallback = errorCallback
        )
    }

    /**
     * [LoginDataProvider.facebookLogin]
     * @see LoginDataProvider.facebookLogin
     */
    fun fbLoginRequest(
        context: Context,
        serviceManager: ServiceManager,
        callback: ((LoginResponse) -> Unit)? = null,
        errorCallback: ((EventCode, ApiAction) -> Unit)? = null
    ) {
        // Facebook login passes no credentials, only the context and service manager, and its
        // success is handled like email login.
        loginProvider.facebookLogin(
            context,
            serviceManager,
            callback = successCallback@ {
                context.applicationContext?.let {
                    val isFirstUseApp =
                        AlmeViaSharedPreferenceManager.getInstance(it).isFirstUseApp
                    if (isFirstUseApp) {
                        AlmeViaSharedPreferenceManager.getInstance(it).isFirstUseApp = false
                    }
                }
                context.applicationContext?.let {
                    val isNeedAuthTokenMigration =
                        AlmeViaSharedPreferenceManager.getInstance(it)
                            .isNeedAuthTokenMigration
                    if (isNeedAuthTokenMigration) {
                        //變數定義為完成後就改為false
                        AlmeViaSharedPreferenceManager.getInstance(it)
                            .isNeedAuthTokenMigration = false
                    }
                }
                // This is the LoginResponse delivered to the lambda, passed on after both flags
                // are cleared.
                callback?.invoke(it)
            },
            errorCallback = errorCallback
        )
    }

    /**
     * [LoginDataProvider.cellPhoneLogin]
     * @see LoginDataProvider.cellPhoneLogin
     */
    fun cellphoneLogin(
        account: String,
        password: String,
        context: Context,
        serviceManager: ServiceManager,
        callback: ((LoginResponse) -> Unit)? = null,
        errorCallback: ((EventCode, ApiAction) -> Unit)? = null
    ) {
        // The account and password are forwarded to the cellphone route in the same order as for
        // email login.
        loginProvider.cellPhoneLogin(
            account,
            password,
            context,
            serviceManager,
            callback = successCallback@ {
                context.applicationContext?.let {
                    val isFirstUseApp =
                        AlmeViaSharedPreferenceManager.getInstance(it).isFirstUseApp
                    if (isFirstUseApp) {
                        AlmeViaSharedPreferenceManager.getInstance(it).isFirstUseApp = false
                    }
                }
                context.applicationContext?.let {
                    val isNeedAuthTokenMigration =
                        AlmeViaSharedPreferenceManager.getInstance(it)
                            .isNeedAuthTokenMigration
                    if (isNeedAuthTokenMigration) {
                        //變數定義為完成後就改為false
                        AlmeViaSharedPreferenceManager.getInstance(it)
                            .isNeedAuthTokenMigration = false
                    }
                }
                // The same LoginResponse pass-through as in the email route, which runs after the
                // flags are cleared.
                callback?.invoke(it)
            },
            errorCallback = errorCallback
        )
    }

    /**
     * [LoginDataProvider.getAnonymousAccount]
     * @see LoginDataProvider.getAnonymousAccount
     */
    fun getAnonymousAccount(
        idToken: String,
        context: Context,
        serviceManager: ServiceManager,
        callback: ((AnonymousLoginService.AnonymousLoginResponse) -> Unit)? = null,
        errorCallback: ((EventCode, ApiAction) -> Unit)? = null
    ) {
        // The idToken is forwarded as given. Success yields an AnonymousLoginResponse rather than
        // a LoginResponse, yet the same two flags are still cleared before the caller hears of it.
        loginProvider.getAnonymousAccount(
            idToken,
            context,
            serviceManager,
            callback = successCallback@ {
                context.applicationContext?.let {
                    val isFirstUseApp =
                        AlmeViaSharedPreferenceManager.getInstance(it).isFirstUseApp
                    if (isFirstUseApp) {
                        AlmeViaSharedPreferenceManager.getInstance(it).isFirstUseApp = false
                    }
                }
                context.applicationContext?.let {
                    val isNeedAuthTokenMigration =
                        AlmeViaSharedPreferenceManager.getInstance(it)
                            .isNeedAuthTokenMigration
                    if (isNeedAuthTokenMigration) {
                        //變數定義為完成後就改為false
                        AlmeViaSharedPreferenceManager.getInstance(it)
                            .isNeedAuthTokenMigration = false
                    }
                }
                // Here it refers to the AnonymousLoginResponse, not the application context bound
                // inside the let blocks.
                callback?.invoke(it)
            },
            errorCallback = errorCallback
        )
    }
}
