/*
 * Performs an automatic login by refreshing the session token through RefreshTokenService,
 * optionally preceded by an IsLatestService check. Both requests run on the supplied
 * ServiceManager. The refresh is started only from inside the check's success callback, so the two
 * requests never overlap. Every failure reports an EventCode with ApiAction.AUTO_LOGIN to
 * errorCallback, and callback fires only after a successful refresh. The refresh listener is
 * written out twice, once per branch, so any change to its error mapping must be made in both
 * places.
 */
package com.privovio.almevia.module.provider.data

import android.content.Context
import com.privovio.almevia.module.provider.rule.AutoLoginProvider
import com.privovio.almevia.module.response.ErrorResponse
import com.privovio.almevia.module.service.base.ServiceManager
import com.privovio.almevia.module.service.base.SimpleImplOnServiceResult
import com.privovio.almevia.module.service.mobileservice.normal.IsLatestService
import com.privovio.almevia.module.service.mobileservice.normal.RefreshTokenService
import com.privovio.almevia.module.variable.loginlibraryenum.ApiAction
import com.privovio.almevia.module.variable.loginlibraryenum.EventCode
import java.net.UnknownHostException

class AutoLoginDataProvider : AutoLoginProvider {
    override fun autoLogin(
        context: Context,
        serviceManager: ServiceManager,
        singleUser : Boolean,
        callback: (() -> Unit)?,
        errorCallback: ((EventCode, ApiAction) -> Unit)?
    ) {
        // When singleUser is true, the refresh depends on IsLatestService returning true;
        // otherwise the refresh runs directly.
        if (singleUser) {
            IsLatestService().apply {
                setResultEvent(object : SimpleImplOnServiceResult<Boolean>(context) {
                    // Only a host-resolution failure is reported as NETWORK_ERROR. Every other
                    // exception is reported as NOT_ACTION, unlike the auth flow, which reports it
                    // as SERVER_ERROR.
                    override fun onCheckException(exception: Exception) {
                        super.onCheckException(exception)
                        errorCallback?.invoke(
                            when (exception) {
                                is UnknownHostException -> {
                                    EventCode.NETWORK_ERROR
                                }
                                else -> {
                                    EventCode.NOT_ACTION
                                }
                            },
                            ApiAction.AUTO_LOGIN
                        )
                    }

                    // A server error body also yields NOT_ACTION, so the caller cannot tell it
                    // apart from a false check result.
                    override fun onCheckServerError(error: ErrorResponse.Error) {
                        super.onCheckServerError(error)
                        errorCallback?.invoke(EventCode.NOT_ACTION, ApiAction.AUTO_LOGIN)
                    }

                    override fun onCheckResponse(result: Boolean) {
                        // A false result stops the flow here: errorCallback gets NOT_ACTION and no
                        // refresh request is made.
                        if (!result) {
                            errorCallback?.invoke(EventCode.NOT_ACTION, ApiAction.AUTO_LOGIN)
                            return
                        } else {
                            // This start is nested: the refresh begins only after the check has
                            // answered true, and its outcome is reported through the same two
                            // callbacks.
                            RefreshTokenService().apply {
                                setResultEvent(object : SimpleImplOnServiceResult<Unit>(context) {
                                    override fun onCheckException(exception: Exception) {
                                        super.onCheckException(exception)
                                        errorCallback?.invoke(
                                            when (exception) {
                                                is UnknownHostException -> {
                                                    EventCode.NETWORK_ERROR
                                                }
                                                else -> {
                                                    EventCode.NOT_ACTION
                                                }
                                            }, ApiAction.AUTO_LOGIN
                                        )
                                    }

                                    override fun onCheckServerError(error: ErrorResponse.Error) {
                                        super.onCheckServerError(error)
                                        errorCallback?.invoke(EventCode.NOT_ACTION, ApiAction.AUTO_LOGIN)
                                    }

                                    // The refresh response carries no data, so reaching this hook
                                    // is itself the success signal.
                                    override fun onCheckResponse(result: Unit) {
                                        callback?.invoke()
                                    }
                                })
                            }.startGetServiceBackgroundThread(Unit, serviceManager)
                        }
                    }
                })
            }.startGetServiceBackgroundThread(Unit, serviceManager)
        } else {
            // Without singleUser the check is skipped. This listener mirrors the nested one above,
            // with the same exception and server-error mapping.
            RefreshTokenService().apply {
                setResultEvent(object : SimpleImplOnServiceResult<Unit>(context) {
                    override fun onCheckException(exception: Exception) {
                        super.onCheckException(exception)
                        errorCallback?.invoke(
                            when (exception) {
                                is UnknownHostException -> {
                                    EventCode.NETWORK_ERROR
                                }
                                else -> {
                                    EventCode.NOT_ACTION
                                }
                            }, ApiAction.AUTO_LOGIN
                        )
                    }

                    override fun onCheckServerError(error: ErrorResponse.Error) {
                        super.onCheckServerError(error)
                        errorCallback?.invoke(EventCode.NOT_ACTION, ApiAction.AUTO_LOGIN)
                    }

                    // callback takes no arguments, so the caller learns only that the refresh
                    // succeeded.
                    override fun onCheckResponse(result: Unit) {
                        callback?.invoke()
                    }
                })
            }.startGetServiceBackgroundThread(Unit, serviceManager)
        }
    }
}
