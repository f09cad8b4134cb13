/*
 * Sends verification-code requests for cellphone sign-up and keeps a process-wide set of SMS
 * listeners. Each request method creates a new service and attaches a handler that maps failures
 * to EventCode values and hands successes to the caller unchanged. It then starts the request
 * through the given ServiceManager. Unlike registration, every server error code collapses to
 * SERVER_ERROR here. The observer set lives in the companion object, so every VerifyManager
 * instance shares it, and Java code reaches it as static methods.
 */
package com.privovio.almevia.module.manager

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.privovio.almevia.module.callback.OnSmsMessageReceived
import com.privovio.almevia.module.response.ErrorResponse
import com.privovio.almevia.module.service.base.Backend2Service
import com.privovio.almevia.module.service.base.ServiceManager
import com.privovio.almevia.module.service.base.SimpleImplOnServiceResult
import com.privovio.almevia.module.service.mobileservice.cellphone.CellphoneCheckVerifyCodeService
import com.privovio.almevia.module.service.mobileservice.cellphone.CellphoneGetVerifyCodeService
import com.privovio.almevia.module.service.mobileservice.cellphone.CellphoneGetVerifyCodeService.CellphoneGetVerifyCode
import com.privovio.almevia.module.variable.loginlibraryenum.EventCode
import java.net.UnknownHostException

class VerifyManager {
    /**
     * Takes a ready-made Param, so building it is the caller's job. The parsed check result goes
     * to callback as it is.
     */
    fun sendNewCheckVerifyCodeRequest(
            context: Context,
            serviceManager: ServiceManager,
            param: CellphoneCheckVerifyCodeService.Param,
            callback: ((CellphoneCheckVerifyCodeService.CellphoneCheckVerifyCode) -> Unit)?,
            errorCallback: ((EventCode) -> Unit)?
    ) {
        val service: Backend2Service<CellphoneCheckVerifyCodeService.Param, CellphoneCheckVerifyCodeService.CellphoneCheckVerifyCode> =
                CellphoneCheckVerifyCodeService()
        service.setResultEvent(object : SimpleImplOnServiceResult<CellphoneCheckVerifyCodeService.CellphoneCheckVerifyCode>(context) {
            override fun onCheckException(exception: Exception) {
                super.onCheckException(exception)
                // An unresolved host name gives NETWORK_ERROR, and every other exception gives
                // SERVER_ERROR.
                val errorCode = if (exception is UnknownHostException) {
                    EventCode.NETWORK_ERROR
                } else {
                    EventCode.SERVER_ERROR
                }
                errorCallback?.invoke(errorCode)
            }

            override fun onCheckServerError(error: ErrorResponse.Error) {
                super.onCheckServerError(error)
                // The server's error code is not examined, so every rejection, whatever its code,
                // reaches the caller as SERVER_ERROR.
                errorCallback?.invoke(EventCode.SERVER_ERROR)
            }

            override fun onCheckResponse(result: CellphoneCheckVerifyCodeService.CellphoneCheckVerifyCode) {
                callback?.invoke(result)
            }
        })
        service.startGetServiceBackgroundThread(param, serviceManager)
    }

    fun sendNewGetVerifyCodeRequest(
            showCountryCode: String,
            cellphone: String,
            activity: AppCompatActivity,
            serviceManager: ServiceManager,
            callback: ((CellphoneGetVerifyCode) -> Unit)?,
            errorCallback: ((EventCode) -> Unit)?
    ) {
        // The displayed country code is passed on with its '+' intact, unlike
        // sendCellphoneRegistryRequest, which trims it first.
        val param = CellphoneGetVerifyCodeService.Param(
                showCountryCode,
                cellphone
        )
        val service: Backend2Service<CellphoneGetVerifyCodeService.Param, CellphoneGetVerifyCode> =
                CellphoneGetVerifyCodeService()
        // The activity serves as the Context that the base handler receives.
        service.setResultEvent(object : SimpleImplOnServiceResult<CellphoneGetVerifyCode>(activity) {
            override fun onCheckException(exception: Exception) {
                super.onCheckException(exception)
                val errorCode = if (exception is UnknownHostException) {
                    EventCode.NETWORK_ERROR
                } else {
                    EventCode.SERVER_ERROR
                }
                errorCallback?.invoke(errorCode)
            }

            override fun onCheckServerError(error: ErrorResponse.Error) {
                super.onCheckServerError(error)
                errorCallback?.invoke(EventCode.SERVER_ERROR)
            }

            override fun onCheckResponse(result: CellphoneGetVerifyCode) {
                callback?.invoke(result)
            }
        })
        // Starts only after setResultEvent, so the handler is in place before the background
        // request runs.
        service.startGetServiceBackgroundThread(param, serviceManager)
    }

    companion object {
        /**
         * Because this is a set, adding the same listener twice keeps one entry, and removing an
         * absent one does nothing. Equality follows the listener's equals.
         */
        private var observers: MutableSet<OnSmsMessageReceived> = mutableSetOf()

        @JvmStatic
        fun addObserver(onSmsMessageReceived: OnSmsMessageReceived) {
            observers.add(onSmsMessageReceived)
        }

        @JvmStatic
        fun removeObserver(onSmsMessageReceived: OnSmsMessageReceived) {
            observers.remove(onSmsMessageReceived)
        }
    }
}
