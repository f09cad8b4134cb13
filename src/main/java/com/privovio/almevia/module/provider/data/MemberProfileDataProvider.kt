/*
 * Fetches the member's data from two services, the cellphone account info and the member profile,
 * and neither request takes any input. Each method attaches a SimpleImplOnServiceResult handler
 * and then starts its service with Unit as the parameter, so results come back only through the
 * supplied callbacks. Exceptions, server errors and responses are each mapped to an EventCode
 * tagged with the method's ApiAction, and a null callback simply discards that outcome.
 */
package com.privovio.almevia.module.provider.data

import android.content.Context
import com.privovio.almevia.module.provider.rule.MemberProfileProvider
import com.privovio.almevia.module.response.ErrorResponse
import com.privovio.almevia.module.service.base.ServiceManager
import com.privovio.almevia.module.service.base.SimpleImplOnServiceResult
import com.privovio.almevia.module.service.mobileservice.cellphone.CellphoneAccountInfoService
import com.privovio.almevia.module.service.mobileservice.normal.MemberProfileService
import com.privovio.almevia.module.variable.loginlibraryenum.ApiAction
import com.privovio.almevia.module.variable.loginlibraryenum.EventCode
import java.net.UnknownHostException

/**
 * Stateless; each call creates its own service and handler.
 */
class MemberProfileDataProvider : MemberProfileProvider {

    /**
     * Reads the cellphone account's info and tags every failure with GET_ACCOUNT_INFO.
     */
    override fun getCellPhoneAccountInfo(
        context: Context,
        serviceManager: ServiceManager,
        callback: ((CellphoneAccountInfoService.AccountInfo) -> Unit)?,
        errorCallback: ((EventCode, ApiAction) -> Unit)?
    ) {
        val service = CellphoneAccountInfoService().apply {
            setResultEvent(object :
                SimpleImplOnServiceResult<CellphoneAccountInfoService.AccountInfo>(context) {
                override fun onCheckException(exception: Exception) {
                    super.onCheckException(exception)
                    val eventCode = when (exception) {
                        is UnknownHostException -> EventCode.NETWORK_ERROR
                        else -> EventCode.SERVER_ERROR
                    }
                    errorCallback?.invoke(eventCode, ApiAction.GET_ACCOUNT_INFO)
                }

                override fun onCheckServerError(error: ErrorResponse.Error) {
                    super.onCheckServerError(error)
                    // Several codes share an outcome: -1, 2 and any unlisted code all give
                    // GET_ACCOUNT_INFO_FAILED, so only 101, 9001 and 3 produce distinct events.
                    // For example, 101 becomes INCORRECT_IDENTITY_RECOGNITION.
                    val eventCode = when (error.code) {
                        -1 -> EventCode.GET_ACCOUNT_INFO_FAILED
                        101 -> EventCode.INCORRECT_IDENTITY_RECOGNITION
                        9001 -> EventCode.ARGUMENTS_WRONG_ACCOUNT_INFO
                        2 -> EventCode.GET_ACCOUNT_INFO_FAILED
                        3 -> EventCode.GET_LOGIN_ACCOUNT_FAILED
                        else -> EventCode.GET_ACCOUNT_INFO_FAILED
                    }
                    errorCallback?.invoke(eventCode, ApiAction.GET_ACCOUNT_INFO)
                }

                override fun onCheckResponse(result: CellphoneAccountInfoService.AccountInfo) {
                    callback?.invoke(result)
                }

            })
        }
        // Unit is passed because this request needs no parameter. The service is kept in a local
        // so this call comes after apply has attached the handler.
        service.startGetServiceBackgroundThread(Unit, serviceManager)
    }

    /**
     * Loads the member profile. Unlike the account-info call, a response that arrives can still be
     * turned into a failure.
     */
    override fun getMemberProfileFromService(
        context: Context,
        serviceManager: ServiceManager,
        callback: ((MemberProfileService.MemberProfile) -> Unit)?,
        errorCallback: ((EventCode, ApiAction) -> Unit)?
    ) {
        MemberProfileService().apply {
            setResultEvent(object :
                SimpleImplOnServiceResult<MemberProfileService.MemberProfile>(context) {
                override fun onCheckException(exception: Exception) {
                    super.onCheckException(exception)

                    // Exceptions other than UnknownHostException map to GET_MEMBERPROFILE_FAILED
                    // here, not the SERVER_ERROR used by the login handlers.
                    val eventCode =
                        when (exception) {
                            is UnknownHostException -> EventCode.NETWORK_ERROR
                            else -> EventCode.GET_MEMBERPROFILE_FAILED
                        }
                    errorCallback?.invoke(eventCode, ApiAction.GET_MEMBER_PROFILE)
                }

                override fun onCheckServerError(error: ErrorResponse.Error) {
                    super.onCheckServerError(error)
                    val eventCode = EventCode.GET_MEMBERPROFILE_FAILED
                    errorCallback?.invoke(eventCode, ApiAction.GET_MEMBER_PROFILE)

                }

                override fun onCheckResponse(result: MemberProfileService.MemberProfile) {
                    // Only response code 1 counts as a successful profile fetch
                    when (result.responseCode) {

                        1 -> {
                            callback?.invoke(result)

                        }
                        else -> {
                            // Any other responseCode, for example 0, is reported with the same
                            // event as a server error, so the caller cannot tell these two cases
                            // apart by EventCode.
                            val eventCode = EventCode.GET_MEMBERPROFILE_FAILED
                            errorCallback?.invoke(eventCode, ApiAction.GET_MEMBER_PROFILE)
                        }
                    }
                }

            })
            // Called inside apply after setResultEvent, so the handler is in place before the
            // request starts.
            startGetServiceBackgroundThread(Unit, serviceManager)

        }


    }
}
