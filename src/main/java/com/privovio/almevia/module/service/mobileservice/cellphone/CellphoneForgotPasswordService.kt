/*
 * Sends a forgot-password request for a cellphone through the injected CellphoneWeb and turns its
 * Result into a success flag or the call's exception.
 */
package com.privovio.almevia.module.service.mobileservice.cellphone

import com.privovio.backend2.cellphone.service.CellphoneWeb
import com.privovio.backend2.cellphone.service.api.CellphoneParam
import com.privovio.almevia.module.service.base.Backend2Service
import org.koin.core.get

/**
 * 手機忘記密碼：the server sends the member a new password by SMS.
 */
class CellphoneForgotPasswordService : Backend2Service<
        CellphoneForgotPasswordService.CellPhoneForgotPasswordParam,
        CellphoneForgotPasswordService.CellphoneForgotPassword>() {

    class CellPhoneForgotPasswordParam(val countryCode: String, val cellphoneNumber: String)

    class CellphoneForgotPassword(val isSuccess: Boolean)

    /**
     * Resolved from Koin when the service is built, so a CellphoneWeb definition must already be
     * registered.
     */
    private val cellphoneWeb: CellphoneWeb = get()

    override suspend fun request(param: CellPhoneForgotPasswordParam): Result<CellphoneForgotPassword> {
        /**
         * Only leading '+' characters are dropped, so "+886" and "886" both send "886".
         */
        val result = cellphoneWeb.forgotPassword(
            CellphoneParam(countryCode = param.countryCode.trimStart('+'), cellphone = param.cellphoneNumber)
        )
        return if (result.isSuccess) {
            // The flag is true on this branch; failure travels in the Result instead.
            Result.success(CellphoneForgotPassword(true))
        } else {
            // A failure that carries no exception still fails, with a generic one.
            Result.failure(result.exceptionOrNull() ?: Exception("Unknown exception"))
        }
    }
}
