/*
 * Validates registration input and sends cellphone or email sign-up requests to the backend. The
 * check methods compute every flag (account format, password format, password match) instead of
 * stopping at the first failure, so a caller can mark each field on its own. The send methods
 * build a parameter, create a new service per call, attach a handler that turns exceptions and
 * server error codes into EventCode values, and then start the request. Outcomes reach the caller
 * only through the optional lambdas, and a null lambda drops that outcome.
 */
package com.privovio.almevia.module.manager

import android.content.Context
import com.privovio.almevia.module.callback.OnRegisterResultListener
import com.privovio.almevia.module.response.ErrorResponse
import com.privovio.almevia.module.service.base.Backend2Service
import com.privovio.almevia.module.service.base.ServiceManager
import com.privovio.almevia.module.service.base.SimpleImplOnServiceResult
import com.privovio.almevia.module.service.mobileservice.cellphone.CellphoneRegisterMemberService
import com.privovio.almevia.module.service.mobileservice.cellphone.CellphoneRegisterMemberService.CellphoneRegister
import com.privovio.almevia.module.service.mobileservice.normal.EmailRegistryService
import com.privovio.almevia.module.service.mobileservice.normal.EmailRegistryService.EmailRegister
import com.privovio.almevia.module.variable.RegisterCheckInputResult
import com.privovio.almevia.module.variable.loginlibraryenum.EventCode
import com.privovio.almevia.module.variable.loginlibraryenum.RegisterType
import com.privovio.almevia.util.Tools
import java.net.UnknownHostException

class RegisterManager {

    var onRegisterResultListener: OnRegisterResultListener? = null
    var registerType: RegisterType = RegisterType.CELLPHONE

    /**
     * Returns the pair (format ok, passwords match), and both parts are always evaluated. For
     * example, "Abc12345" against "Abc12346" gives (Tools.isPassword result, false). The match
     * test is exact, case-sensitive string equality, so two empty strings count as the same.
     */
    fun checkPasswords(
            password: String,
            passwordAgain: String
    ): Pair<Boolean, Boolean> {
        val isPasswordFormatCorrect = Tools.isPassword(password)
        val isPasswordsSame = password == passwordAgain

        return Pair(isPasswordFormatCorrect, isPasswordsSame)
    }

    /**
     * The flags go into RegisterCheckInputResult by position: account format, password format,
     * passwords same. Swapping the order would put a result under the wrong field.
     */
    fun checkCellphoneInput(
            account: String,
            password: String,
            passwordAgain: String
    ): RegisterCheckInputResult {
        val isCellphoneFormatCorrect = Tools.isPhone(account)
        val (isPasswordFormatCorrect, isPasswordsSame) = checkPasswords(password, passwordAgain)

        return RegisterCheckInputResult(
                isCellphoneFormatCorrect,
                isPasswordFormatCorrect,
                isPasswordsSame
        )
    }

    /**
     * Has the same shape as checkCellphoneInput, except the account flag comes from Tools.isEmail
     * rather than Tools.isPhone.
     */
    fun checkEmailInput(
            account: String,
            password: String,
            passwordAgain: String
    ): RegisterCheckInputResult {
        val isEmailFormatCorrect = Tools.isEmail(account)
        val (isPasswordFormatCorrect, isPasswordsSame) = checkPasswords(password, passwordAgain)

        return RegisterCheckInputResult(
                isEmailFormatCorrect,
                isPasswordFormatCorrect,
                isPasswordsSame
        )
    }

    fun sendCellphoneRegistryRequest(
            showCountryCode: String,
            cellphone: String,
            password: String,
            context: Context,
            serviceManager: ServiceManager,
            callback: ((CellphoneRegister) -> Unit)?,
            errorCallback: ((EventCode) -> Unit)?
    ) {
        // Strips every leading '+', so "+44" and "++44" both become "44". Any other characters are
        // left as they are.
        val formatCountryCode = showCountryCode.trimStart('+')
        val cellphoneRegistryParam = CellphoneRegisterMemberService.RegistryParam(
                formatCountryCode,
                cellphone,
                password
        )
        val cellphoneRegistryService: Backend2Service<CellphoneRegisterMemberService.RegistryParam, CellphoneRegister> =
                CellphoneRegisterMemberService()
        cellphoneRegistryService.setResultEvent(object : SimpleImplOnServiceResult<CellphoneRegister>(context) {
            override fun onCheckException(exception: Exception) {
                super.onCheckException(exception)
                // Only UnknownHostException, raised when the host name cannot be resolved, counts
                // as NETWORK_ERROR. Any other exception, including a timeout, is reported as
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
                // Only code 3 is told apart, as ALREADY_REGISTRY_MOBILE. Every other code, such as
                // 5 or 9001, ends up as SERVER_ERROR.
                val errorCode = when (error.code) {
                    2, 5, 6 -> EventCode.SERVER_ERROR
                    -1, 9001 -> EventCode.SERVER_ERROR
                    3 -> EventCode.ALREADY_REGISTRY_MOBILE
                    else -> EventCode.SERVER_ERROR
                }
                errorCallback?.invoke(errorCode)
            }

            override fun onCheckResponse(result: CellphoneRegister) {
                // The parsed CellphoneRegister is passed on unchanged, whereas the email path
                // hands back only a fixed EventCode.
                callback?.invoke(result)
            }
        })
        cellphoneRegistryService.startGetServiceBackgroundThread(
                cellphoneRegistryParam,
                serviceManager
        )
    }

    fun sendEmailRegistryRequest(
            account: String,
            password: String,
            context: Context,
            serviceManager: ServiceManager,
            callback: ((EventCode) -> Unit)?,
            errorCallback: ((EventCode) -> Unit)?
    ) {
        // The account and password go to the service as given, with no trimming or format check
        // here. Validation is left to checkEmailInput.
        val emailRegistryParam = EmailRegistryService.Param(
                account,
                password
        )
        val emailRegistryService: Backend2Service<EmailRegistryService.Param, EmailRegister> =
                EmailRegistryService()
        emailRegistryService.setResultEvent(object : SimpleImplOnServiceResult<EmailRegister>(context) {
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
                // Codes 4, 6 and 11 all map to ALREADY_REGISTRY_EMAIL, code 2 to
                // EMAIL_CHECKING_FAILURE and code 10 to IS_IN_BLACKLIST. Anything else, such as 3,
                // becomes SERVER_ERROR.
                val errorCode = when (error.code) {
                    2 -> EventCode.EMAIL_CHECKING_FAILURE
                    4, 6 -> EventCode.ALREADY_REGISTRY_EMAIL
                    10 -> EventCode.IS_IN_BLACKLIST
                    11 -> EventCode.ALREADY_REGISTRY_EMAIL
                    else -> EventCode.SERVER_ERROR
                }
                errorCallback?.invoke(errorCode)
            }

            override fun onCheckResponse(result: EmailRegister) {
                // The EmailRegister payload is discarded, and success is signalled only by the
                // fixed REGISTRY_EMAIL_SUCCESS code.
                callback?.invoke(EventCode.REGISTRY_EMAIL_SUCCESS)
            }
        })
        emailRegistryService.startGetServiceBackgroundThread(
                emailRegistryParam,
                serviceManager
        )
    }
}
