/*
 * Turns each supported sign-in route (cellphone, email, Facebook token and anonymous ID token)
 * into a request on its matching service, run through the given ServiceManager. Every method
 * follows the same sequence: build the parameter object, attach a SimpleImplOnServiceResult
 * handler, then start the service, so the handler is in place before the request starts. The
 * handler splits outcomes three ways: thrown exceptions, server-reported errors and successful
 * responses. Failures reach the caller only as an EventCode paired with the ApiAction naming the
 * route, so callers can tell which login failed without seeing raw exceptions.
 */
package com.privovio.almevia.module.provider.data

import android.content.Context
import com.privovio.almevia.module.provider.rule.LoginProvider
import com.privovio.almevia.module.response.ErrorResponse
import com.privovio.almevia.module.response.LoginResponse
import com.privovio.almevia.module.service.base.ServiceManager
import com.privovio.almevia.module.service.base.SimpleImplOnServiceResult
import com.privovio.almevia.module.service.mobileservice.cellphone.CellphoneLoginService
import com.privovio.almevia.module.service.mobileservice.facebook.FbLoginService
import com.privovio.almevia.module.service.mobileservice.normal.AnonymousLoginService
import com.privovio.almevia.module.service.mobileservice.normal.LoginService
import com.privovio.almevia.module.variable.loginlibraryenum.ApiAction
import com.privovio.almevia.module.variable.loginlibraryenum.EventCode
import com.facebook.AccessToken
import java.net.UnknownHostException

/**
 * Holds no state; each call builds a fresh service and handler, so separate logins never share a
 * result handler.
 */
class LoginDataProvider : LoginProvider {

    /**
     * Logs in with a phone number and password. Success passes the LoginResponse to callback, and
     * every failure goes to errorCallback tagged CELLPHONE_LOGIN. Either callback may be null, in
     * which case that outcome is dropped.
     */
    override fun cellPhoneLogin(
        account: String,
        password: String,
        context: Context,
        serviceManager: ServiceManager,
        callback: ((LoginResponse) -> Unit)?,
        errorCallback: ((EventCode, ApiAction) -> Unit)?
    ) {
        val cellphoneLoginParam = CellphoneLoginService.CellPhoneLoginParam(
            cellPhone = account,
            password = password
        )

        val cellphoneLoginService = CellphoneLoginService().apply {
            setResultEvent(object : SimpleImplOnServiceResult<LoginResponse>(context) {
                override fun onCheckException(exception: Exception) {
                    // The base handling runs first, so whatever it does happens before the
                    // caller's errorCallback.
                    super.onCheckException(exception)

                    // Only an UnknownHostException, where the host name could not be resolved,
                    // counts as a network problem; any other exception, such as a socket timeout,
                    // is reported as SERVER_ERROR.
                    val eventCode = when (exception) {
                        is UnknownHostException -> EventCode.NETWORK_ERROR
                        else -> EventCode.SERVER_ERROR

                    }
                    errorCallback?.invoke(eventCode, ApiAction.CELLPHONE_LOGIN)

                }

                override fun onCheckServerError(error: ErrorResponse.Error) {
                    super.onCheckServerError(error)
                    // Every server-side error, whatever its code, is reported as a wrong phone
                    // number or password; error.code is not inspected here.
                    val eventCode = EventCode.WRONG_ACCOUNT_PASSWORD_MOBILE
                    errorCallback?.invoke(eventCode, ApiAction.CELLPHONE_LOGIN)

                }

                override fun onCheckResponse(result: LoginResponse) {
                    callback?.invoke(result)
                }
            })
        }
        // Runs after setResultEvent inside apply, so the handler is attached before the request
        // starts.
        cellphoneLoginService.startGetServiceBackgroundThread(
            cellphoneLoginParam,
            serviceManager
        )
    }

    /**
     * Same flow as cellPhoneLogin but for email credentials, tagged EMAIL_LOGIN.
     */
    override fun emailLogin(
        account: String,
        password: String,
        context: Context,
        serviceManager: ServiceManager,
        callback: ((LoginResponse) -> Unit)?,
        errorCallback: ((EventCode, ApiAction) -> Unit)?
    ) {
        val loginService = LoginService()
        val parm = LoginService.LoginParam(account, password)
        loginService.setResultEvent(object : SimpleImplOnServiceResult<LoginResponse>(context) {
            override fun onCheckException(exception: Exception) {
                super.onCheckException(exception)

                val eventCode = when (exception) {
                    is UnknownHostException -> EventCode.NETWORK_ERROR
                    else -> EventCode.SERVER_ERROR
                }
                errorCallback?.invoke(eventCode, ApiAction.EMAIL_LOGIN)
            }

            override fun onCheckServerError(error: ErrorResponse.Error) {
                super.onCheckServerError(error)
                // Any server error maps to WRONG_ACCOUNT_OR_PASSWORD, the email counterpart of the
                // cellphone mapping.
                val eventCode = EventCode.WRONG_ACCOUNT_OR_PASSWORD
                errorCallback?.invoke(eventCode, ApiAction.EMAIL_LOGIN)
            }

            override fun onCheckResponse(result: LoginResponse) {
                callback?.invoke(result)

            }

        })
        loginService.startGetServiceBackgroundThread(parm, serviceManager)
    }

    /**
     * Exchanges the Facebook SDK's current access token for an app LoginResponse; it takes no
     * credentials of its own.
     */
    override fun facebookLogin(
        context: Context,
        serviceManager: ServiceManager,
        callback: ((LoginResponse) -> Unit)?,
        errorCallback: ((EventCode, ApiAction) -> Unit)?
    ) {
        // The token is read at call time from the SDK's current session, so a Facebook sign-in has
        // to have completed before this is called.
        val accessToken = AccessToken.getCurrentAccessToken().token
        val param = FbLoginService.FbLoginParam(accessToken)
        FbLoginService().apply {
            setResultEvent(object : SimpleImplOnServiceResult<LoginResponse>(context) {
                override fun onCheckException(exception: Exception) {
                    super.onCheckException(exception)
                    val eventCode = when (exception) {
                        is UnknownHostException -> EventCode.NETWORK_ERROR
                        else -> EventCode.SERVER_ERROR
                    }
                    errorCallback?.invoke(eventCode, ApiAction.FACEBOOK_LOGIN)
                }

                override fun onCheckServerError(error: ErrorResponse.Error) {
                    super.onCheckServerError(error)
                    // Unlike the password routes, a server rejection here is not blamed on
                    // credentials and surfaces as a plain SERVER_ERROR.
                    val eventCode = EventCode.SERVER_ERROR
                    errorCallback?.invoke(eventCode, ApiAction.FACEBOOK_LOGIN)
                }

                override fun onCheckResponse(result: LoginResponse) {
                    callback?.invoke(result)
                }
            })
            startGetServiceBackgroundThread(param, serviceManager)
        }
    }

    /**
     * Trades an identity token for a guest account, reporting failures under GUEST_REGISTER;
     * callback receives an AnonymousLoginService.AnonymousLoginResponse rather than a
     * LoginResponse.
     */
    override fun getAnonymousAccount(
        idToken: String,
        context: Context,
        serviceManager: ServiceManager,
        callback: ((AnonymousLoginService.AnonymousLoginResponse) -> Unit)?,
        errorCallback: ((EventCode, ApiAction) -> Unit)?
    ) {
        val param = AnonymousLoginService.Param(idToken)
        AnonymousLoginService().apply {
            setResultEvent(object :
                SimpleImplOnServiceResult<AnonymousLoginService.AnonymousLoginResponse>(context) {
                override fun onCheckException(exception: Exception) {
                    super.onCheckException(exception)
                    val eventCode = when (exception) {
                        is UnknownHostException -> EventCode.NETWORK_ERROR
                        else -> EventCode.SERVER_ERROR
                    }
                    errorCallback?.invoke(eventCode, ApiAction.GUEST_REGISTER)
                }

                override fun onCheckServerError(error: ErrorResponse.Error) {
                    super.onCheckServerError(error)
                    // This is the only route in this file that distinguishes server error codes.
                    // For example, error.code 3 yields CHECK_CREATED_ACCOUNT_FAILED, while 1, 6 or
                    // any other unlisted code falls back to SERVER_ERROR.
                    val eventCode = when (error.code) {
                        2 -> EventCode.FIREBASE_ANONYMOUS_TOKEN_VERIFY_FAILED
                        3 -> EventCode.CHECK_CREATED_ACCOUNT_FAILED
                        4 -> EventCode.GET_ANONYMOUS_ACCOUNT_PASSWORD_FAILED
                        5 -> EventCode.ANONYMOUS_REGISTER_FAILED
                        else -> EventCode.SERVER_ERROR
                    }
                    errorCallback?.invoke(eventCode, ApiAction.GUEST_REGISTER)
                }

                override fun onCheckResponse(result: AnonymousLoginService.AnonymousLoginResponse) {
                    callback?.invoke(result)
                }

            })
            startGetServiceBackgroundThread(param, serviceManager)
        }
    }
}
