package com.privovio.almevia.module.service.mobileservice.cellphone

import com.privovio.backend2.cellphone.service.CellphoneWeb
import com.privovio.almevia.module.service.base.Backend2Service
import org.koin.core.get

/**
 * 帳號資訊：which logins (email, cellphone, Facebook) the signed-in member has bound.
 */
class CellphoneAccountInfoService : Backend2Service<Unit, CellphoneAccountInfoService.AccountInfo>() {

    /**
     * @param hasBindingAccount 是否綁定登入信箱
     * @param registerTime 註冊時間 (epoch seconds)
     */
    class AccountInfo(
        val cellphone: String?,
        val hasBindingAccount: Boolean,
        val hasUnverifiedContactEmail: Boolean,
        val contactEmail: String?,
        val fbUrl: String?,
        val fbMail: String?,
        val registerTime: Long
    )

    private val cellphoneWeb: CellphoneWeb = get()

    override suspend fun request(param: Unit): Result<AccountInfo> {
        val result = cellphoneWeb.getAccountInfo()
        return result.getOrNull()?.takeIf { result.isSuccess }?.let {
            // The server tells only the bound cellphone; the other bindings read as none.
            Result.success(AccountInfo(it.cellphone, false, false, null, null, null, 0L))
        } ?: Result.failure(result.exceptionOrNull() ?: Exception("Unknown exception"))
    }
}
