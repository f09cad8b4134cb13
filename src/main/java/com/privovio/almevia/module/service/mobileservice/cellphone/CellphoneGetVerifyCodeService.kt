package com.privovio.almevia.module.service.mobileservice.cellphone

import com.privovio.backend2.profile.service.ProfileWeb
import com.privovio.almevia.module.service.base.Backend2Service
import com.privovio.almevia.util.CellphoneString
import org.koin.core.get

/**
 * 取得手機註冊驗證碼：the server sends a sign-up SMS code to the number. Like
 * [com.privovio.almevia.module.repository.BindCellphoneRepository], the code's lifetime and the
 * resend interval are the fixed 100 seconds, as the server says nothing of them.
 */
class CellphoneGetVerifyCodeService :
    Backend2Service<CellphoneGetVerifyCodeService.Param, CellphoneGetVerifyCodeService.CellphoneGetVerifyCode>() {

    /** @param countryCode 國碼, with or without the leading '+' */
    class Param(val countryCode: String, val cellphone: String)

    class CellphoneGetVerifyCode(val verifyCodeDuration: Int, val verifyCodeResendInterval: Int)

    private val profileWeb: ProfileWeb = get()

    override suspend fun request(param: Param): Result<CellphoneGetVerifyCode> {
        val result = profileWeb.signupByPhone(CellphoneString(param.countryCode, param.cellphone).value())
        return if (result.isSuccess) {
            Result.success(CellphoneGetVerifyCode(100, 100))
        } else {
            Result.failure(result.exceptionOrNull() ?: Exception("Unknown exception"))
        }
    }
}
