/*
 * Requests an authorization from AuthService on the given ServiceManager and reports the outcome
 * through two optional callbacks. A successful response goes straight to callback. Failures are
 * mapped to an EventCode, paired with ApiAction.GET_AUTH and passed to errorCallback. Each
 * override calls the base SimpleImplOnServiceResult handler before it notifies the caller.
 */
package com.privovio.almevia.module.provider.data

import android.content.Context
import com.privovio.backend2.base.model.exception.ServerException
import com.privovio.almevia.module.provider.rule.AuthProvider
import com.privovio.almevia.module.response.ErrorResponse
import com.privovio.almevia.module.service.base.ServiceManager
import com.privovio.almevia.module.service.base.SimpleImplOnServiceResult
import com.privovio.almevia.module.service.mobileservice.normal.AuthService
import com.privovio.almevia.module.variable.loginlibraryenum.ApiAction
import com.privovio.almevia.module.variable.loginlibraryenum.EventCode
import java.net.UnknownHostException

class AuthDataProvider : AuthProvider {
    override fun getAuthFromService(
        context: Context,
        serviceManager: ServiceManager,
        callback: ((AuthService.Authorization) -> Unit)?,
        errorCallback: ((EventCode, ApiAction) -> Unit)?
    ) {
        val service = AuthService()
        service.setResultEvent(object : SimpleImplOnServiceResult<AuthService.Authorization>(context) {
            override fun onCheckResponse(result: AuthService.Authorization) {
                callback?.invoke(result)
            }

            // Exceptions are mapped as follows: an UnknownHostException (the host name could not
            // be resolved) gives NETWORK_ERROR, a ServerException gives GET_AUTH_FAILED, and any
            // other exception gives SERVER_ERROR.
            override fun onCheckException(exception: Exception) {
                super.onCheckException(exception)
                errorCallback?.invoke(
                    when (exception) {
                        is UnknownHostException -> {
                            EventCode.NETWORK_ERROR
                        }
                        is ServerException -> {
                            EventCode.GET_AUTH_FAILED
                        }
                        else -> {
                            EventCode.SERVER_ERROR
                        }
                    }, ApiAction.GET_AUTH
                )
            }

            // An error body returned by the server is reported the same way as a ServerException,
            // as GET_AUTH_FAILED.
            override fun onCheckServerError(error: ErrorResponse.Error) {
                super.onCheckServerError(error)
                errorCallback?.invoke(EventCode.GET_AUTH_FAILED, ApiAction.GET_AUTH)
            }
        })
        // Unit is passed as the request input because this call sends no parameters.
        service.startGetServiceBackgroundThread(Unit, serviceManager)
    }
}
