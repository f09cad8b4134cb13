package com.privovio.almevia.module.service.mobileservice.cellphone

import com.privovio.backend2.profile.service.ProfileWeb
import com.privovio.almevia.module.service.base.Backend2Service
import com.privovio.almevia.util.CellphoneString
import org.koin.core.get

/**
 * 驗證手機註冊驗證碼：a number whose code checks out may then register with a password. A wrong
 * code comes back as the server's error.
 */
class CellphoneCheckVerifyCodeService :
    Backend2Service<CellphoneCheckVerifyCodeService.Param, CellphoneCheckVerifyCodeService.CellphoneCheckVerifyCode>() {

    /** @param countryCode 國碼, with or without the leading '+' */
    class Param(val countryCode: String, val cellphone: String, val verifyCode: String)

    class CellphoneCheckVerifyCode(val isSuccess: Boolean)

    private val profileWeb: ProfileWeb = get()

    override suspend fun request(param: Param): Result<CellphoneCheckVerifyCode> {
        val result = profileWeb.checkCodeSms(
            phoneNumber = CellphoneString(param.countryCode, param.cellphone).value(),
            code = param.verifyCode
        )
        return if (result.isSuccess) {
            Result.success(CellphoneCheckVerifyCode(true))
        } else {
            Result.failure(result.exceptionOrNull() ?: Exception("Unknown exception"))
        }
    }
}
