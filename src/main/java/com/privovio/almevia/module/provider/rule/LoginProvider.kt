/*
 * Groups four login entry points, each taking a Context and ServiceManager and returning nothing.
 * Results go to a success callback and failures to an (EventCode, ApiAction) callback. Only
 * getAnonymousAccount and facebookLogin let callers leave the callbacks out.
 */
package com.privovio.almevia.module.provider.rule

import android.content.Context
import com.privovio.almevia.module.response.LoginResponse
import com.privovio.almevia.module.service.base.ServiceManager
import com.privovio.almevia.module.service.mobileservice.normal.AnonymousLoginService
import com.privovio.almevia.module.variable.loginlibraryenum.ApiAction
import com.privovio.almevia.module.variable.loginlibraryenum.EventCode

interface LoginProvider {

    /**
     * Its signature matches emailLogin exactly, so the method name alone selects the account kind;
     * both callbacks must be passed, even as null.
     */
    fun cellPhoneLogin(
        account: String,
        password: String,
        context: Context,
        serviceManager: ServiceManager,
        callback: ((LoginResponse) -> Unit)?,
        errorCallback: ((EventCode, ApiAction) -> Unit)?
    )

    fun emailLogin(
        account: String,
        password: String,
        context: Context,
        serviceManager: ServiceManager,
        callback: ((LoginResponse) -> Unit)?,
        errorCallback: ((EventCode, ApiAction) -> Unit)?
    )

    /**
     * Takes an idToken instead of an account and password, and yields an
     * AnonymousLoginService.AnonymousLoginResponse rather than a LoginResponse.
     */
    fun getAnonymousAccount(
        idToken: String,
        context: Context,
        serviceManager: ServiceManager,
        callback: ((AnonymousLoginService.AnonymousLoginResponse) -> Unit)? = null,
        errorCallback: ((EventCode, ApiAction) -> Unit)? = null
    )

    /**
     * Takes no credentials but produces the same LoginResponse as the password-based logins.
     */
    fun facebookLogin(
        context: Context,
        serviceManager: ServiceManager,
        callback: ((LoginResponse) -> Unit)? = null,
        errorCallback: ((EventCode, ApiAction) -> Unit)? = null
    )
}
