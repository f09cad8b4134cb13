/*
 * Sends a forgot-password request by cellphone or by email, and reports each outcome as an
 * EventCode. Each method builds a service and attaches a SimpleImplOnServiceResult handler. It
 * then starts the service through the given ServiceManager, with the handler set before the start.
 * Exceptions become NETWORK_ERROR for UnknownHostException and SERVER_ERROR otherwise. Any server
 * error becomes ALREADY_APPLIED, and success gives a channel-specific link event.
 */
package com.privovio.almevia.module.manager

import android.content.Context
import com.privovio.almevia.module.callback.OnForgotPasswordResultListener
import com.privovio.almevia.module.service.base.ServiceManager
import com.privovio.almevia.module.service.base.SimpleImplOnServiceResult
import com.privovio.almevia.module.service.mobileservice.cellphone.CellphoneForgotPasswordService
import com.privovio.almevia.module.service.mobileservice.normal.ForgotPasswordService
import com.privovio.almevia.module.variable.loginlibraryenum.EventCode
import com.privovio.almevia.module.response.ErrorResponse
import java.net.UnknownHostException

/**
 * 處理忘記密碼之後續動作。
 */
class ForgotPasswordManager {
    /**
     * 收到忘記密碼回應的 Listener。
     */
    var onForgotPasswordResultListener: OnForgotPasswordResultListener? = null

    /**
     * 呼叫 CellPhone 忘記密碼 Service
     *
     * @param account 使用者輸入之帳號
     * @param countryCode 使用者選取的國別碼
     */
    fun sendCellPhoneRequest(
        account: CharSequence,
        countryCode: CharSequence,
        context: Context,
        serviceManager: ServiceManager,
        callback: ((EventCode) -> Unit)?,
        errorCallback: ((EventCode) -> Unit)?
    ) {
        // Country code and number travel as separate fields, each converted from CharSequence to
        // String.
        val parameter =
            CellphoneForgotPasswordService.CellPhoneForgotPasswordParam(
                countryCode = countryCode.toString(),
                cellphoneNumber = account.toString()
            )

        val service =
            CellphoneForgotPasswordService()
        // Each override calls super first, so the base class's own handling still runs before the
        // caller is told.
        service.setResultEvent(
            object :
                SimpleImplOnServiceResult<CellphoneForgotPasswordService.CellphoneForgotPassword>(
                    context
                ) {
                override fun onCheckException(e: Exception) {
                    super.onCheckException(e)
                    // For example, a host lookup that fails with no network gives NETWORK_ERROR; a
                    // SocketTimeoutException or any other exception gives SERVER_ERROR.
                    errorCallback?.invoke(if (e is UnknownHostException) EventCode.NETWORK_ERROR else EventCode.SERVER_ERROR)
                }

                override fun onCheckServerError(error: ErrorResponse.Error) {
                    super.onCheckServerError(error)
                    // The error object is not inspected; every server-side error is reported as
                    // ALREADY_APPLIED.
                    errorCallback?.invoke(EventCode.ALREADY_APPLIED)
                }

                override fun onCheckResponse(result: CellphoneForgotPasswordService.CellphoneForgotPassword) {
                    // A response can arrive with isSuccess false. That case is reported as
                    // SERVER_ERROR and the success callback is skipped.
                    if (!result.isSuccess) {
                        errorCallback?.invoke(EventCode.SERVER_ERROR)
                        return
                    }
                    // The callback receives only an event code, so callers branch on
                    // GET_FORGOTPASSWORD_CELLPHONE_LINK.
                    callback?.invoke(EventCode.GET_FORGOTPASSWORD_CELLPHONE_LINK)
                }
            })
        service.startGetServiceBackgroundThread(parameter, serviceManager)
    }

    /**
     * 呼叫 Email 忘記密碼 Service
     *
     * @param account 使用者輸入之帳號
     */
    fun sendEmailRequest(
        account: CharSequence,
        context: Context,
        serviceManager: ServiceManager,
        callback: ((EventCode) -> Unit)?,
        errorCallback: ((EventCode) -> Unit)?
    ) {
        val service = ForgotPasswordService()
        service.setResultEvent(
            object :
                SimpleImplOnServiceResult<ForgotPasswordService.EmailForgotPassword>(context) {
                override fun onCheckException(e: Exception) {
                    super.onCheckException(e)
                    // The exception mapping is the same as in the cellphone path.
                    errorCallback?.invoke(if (e is UnknownHostException) EventCode.NETWORK_ERROR else EventCode.SERVER_ERROR)
                }

                override fun onCheckServerError(error: ErrorResponse.Error) {
                    super.onCheckServerError(error)
                    errorCallback?.invoke(EventCode.ALREADY_APPLIED)
                }

                // Unlike the cellphone path, there is no isSuccess check here, so any response
                // that reaches this handler counts as success.
                override fun onCheckResponse(result: ForgotPasswordService.EmailForgotPassword) {
                    callback?.invoke(EventCode.GET_FORGOTPASSWORD_EMAIL_LINK)
                }

            })
        // The account string itself is the request parameter, with no wrapper object as in the
        // cellphone path.
        service.startGetServiceBackgroundThread(account.toString(), serviceManager)
    }
}
