/*
 * Turns the phone-binding calls of ProfileWeb into Result values that hold either a success value
 * or a BindCellphoneException. Each of the four suspend methods builds the phone string from
 * country code and number through CellphoneString. It then calls one ProfileWeb method on the
 * injected dispatcher and reads only the failure out of the returned result. A ServerException is
 * mapped by its code to an EventCode, and any other failure becomes SERVER_ERROR. The class keeps
 * no state of its own between calls.
 */
package com.privovio.almevia.module.repository

import com.privovio.backend2.base.model.exception.ServerException
import com.privovio.backend2.profile.service.ProfileWeb
import com.privovio.almevia.module.variable.BindCellphoneException
import com.privovio.almevia.module.variable.VerifyData
import com.privovio.almevia.module.variable.loginlibraryenum.EventCode
import com.privovio.almevia.util.CellphoneString
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Every method below runs its network call on ioDispatcher, which defaults to Dispatchers.IO;
 * passing another dispatcher moves all four calls at once.
 */
class BindCellphoneRepository(
    private val profileWeb: ProfileWeb,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) {

    /**
     * To set bind cellphoneNumber
     *
     * @param countryCode cellphone countryCode
     * @param cellphone cellphone number
     * @param code code to authorize cellphone
     * @exception BindCellphoneException thrown with @EventCode
     */
    suspend fun accountLinkCellphone(
        countryCode: String,
        cellphone: String,
        code: String
    ): Result<Boolean> {
        // withContext suspends the caller until the block finishes on ioDispatcher and hands back
        // the block's Result as it is.
        return withContext(ioDispatcher) {
            // runCatching turns each throw inside the block into Result.failure, so the
            // BindCellphoneException thrown below reaches the caller as a failure, not as a thrown
            // exception. An exception thrown directly by linkPhone or CellphoneString is also
            // returned as a failure, but without mapping.
            kotlin.runCatching {
                // linkPhone reports failure in its returned value. exceptionOrNull is null on
                // success, so the elvis yields true; a non-null exception is rethrown as a
                // BindCellphoneException.
                profileWeb.linkPhone(
                    code = code,
                    phoneNumber = CellphoneString(
                        countryCode = countryCode,
                        cellphone = cellphone
                    ).value()
                ).exceptionOrNull()?.let {
                    // Only ServerException code 3 maps to VERIFY_CODE_WRONG; code -1, any other
                    // code, and any exception that is not a ServerException all become
                    // SERVER_ERROR.
                    if (it is ServerException) {
                        when (it.code) {
                            3 -> {
                                throw BindCellphoneException(EventCode.VERIFY_CODE_WRONG)
                            }
                            -1 -> {
                                throw BindCellphoneException(EventCode.SERVER_ERROR)
                            }
                            else -> {
                                throw BindCellphoneException(EventCode.SERVER_ERROR)
                            }
                        }
                    } else {
                        throw BindCellphoneException(EventCode.SERVER_ERROR)
                    }
                } ?: true
            }
        }
    }

    /**
     * To get cellphone verify code.
     * @param countryCode cellphone countryCode
     * @param cellphone cellphoneNumber
     * @exception BindCellphoneException thrown with @EventCode
     */
    suspend fun getBindCellphoneVerifyCode(
        countryCode: String,
        cellphone: String
    ): Result<VerifyData> {
        return withContext(ioDispatcher) {
            kotlin.runCatching {
                // On success the method returns the VerifyData(100, 100) built here, not data
                // taken from sendVerificationSms, because only the exception of its result is
                // read.
                profileWeb.sendVerificationSms(
                    phoneNumber = CellphoneString(
                        countryCode = countryCode,
                        cellphone = cellphone
                    ).value()
                ).exceptionOrNull()?.let {
                    if (it is ServerException) {
                        // Example: a ServerException with code 9001 yields
                        // Result.failure(BindCellphoneException(WRONG_FORMAT)). Codes 3, 5 and 4
                        // map to ALREADY_REGISTRY_MOBILE, SEND_LETTER_FAILED and
                        // GET_VERIFYCODE_FAILED, and 2, -1 or any other code maps to SERVER_ERROR.
                        when (it.code) {
                            3 -> {
                                throw BindCellphoneException(EventCode.ALREADY_REGISTRY_MOBILE)
                            }
                            9001 -> {
                                throw BindCellphoneException(EventCode.WRONG_FORMAT)
                            }
                            5 -> {
                                throw BindCellphoneException(EventCode.SEND_LETTER_FAILED)
                            }
                            4 -> {
                                throw BindCellphoneException(EventCode.GET_VERIFYCODE_FAILED)
                            }
                            2 -> {
                                throw BindCellphoneException(EventCode.SERVER_ERROR)
                            }
                            -1 -> {
                                throw BindCellphoneException(EventCode.SERVER_ERROR)
                            }
                            else -> {
                                throw BindCellphoneException(EventCode.SERVER_ERROR)
                            }
                        }
                    } else {
                        throw BindCellphoneException(EventCode.SERVER_ERROR)
                    }
                } ?: VerifyData(100, 100)
            }
        }
    }

    /**
     * To verify cellphone verify code.
     * @param countryCode cellphone countryCode
     * @param cellphone cellphone number
     * @param verifyCode verifyCode from sms
     * @exception BindCellphoneException thrown with @EventCode
     */
    suspend fun verifyBindCellphoneCode(
        countryCode: String,
        cellphone: String,
        verifyCode: String
    ): Result<Boolean> {
        return withContext(ioDispatcher) {
            kotlin.runCatching {
                // Uses the same mapping as accountLinkCellphone: code 3 gives VERIFY_CODE_WRONG,
                // every other failure gives SERVER_ERROR, and a null exception gives true.
                profileWeb.checkCodeSms(
                    phoneNumber = CellphoneString(
                        countryCode = countryCode,
                        cellphone = cellphone
                    ).value(),
                    code = verifyCode
                ).exceptionOrNull()?.let {
                    if (it is ServerException) {
                        when (it.code) {
                            3 -> {
                                throw BindCellphoneException(EventCode.VERIFY_CODE_WRONG)
                            }
                            -1 -> {
                                throw BindCellphoneException(EventCode.SERVER_ERROR)
                            }
                            else -> {
                                throw BindCellphoneException(EventCode.SERVER_ERROR)
                            }
                        }
                    } else {
                        throw BindCellphoneException(EventCode.SERVER_ERROR)
                    }
                } ?: true
            }
        }
    }

    /**
     * guest to convert real account
     *
     * @param countryCode cellphone countryCode
     * @param cellphone cellphone number
     * @param code verify code
     * @param newPassword new password
     * @exception BindCellphoneException thrown with @EventCode
     */
    suspend fun convertGuestBySms(
        countryCode: String,
        cellphone: String,
        code: String,
        newPassword: String
    ): Result<Boolean> {
        return withContext(ioDispatcher) {
            kotlin.runCatching {
                // CellphoneString is built here with positional arguments, so countryCode must
                // stay first and cellphone second.
                profileWeb.convertGuestBySms(
                    phoneNumber = CellphoneString(countryCode, cellphone).value(),
                    code = code,
                    newPassword = newPassword
                ).exceptionOrNull()?.let {
                    if (it is ServerException) {
                        // Every failure ends as SERVER_ERROR whatever its code, so callers cannot
                        // tell failure causes apart; only a null exception gives success with
                        // true.
                        when (it.code) {
                            9001, -1 -> {
                                throw BindCellphoneException(EventCode.SERVER_ERROR)
                            }
                            else -> {
                                throw BindCellphoneException(EventCode.SERVER_ERROR)
                            }
                        }
                    } else {
                        throw BindCellphoneException(EventCode.SERVER_ERROR)
                    }
                } ?: true
            }
        }
    }
}
