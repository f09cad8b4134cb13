package com.privovio.backend2.cellphone.service

import com.privovio.backend2.cellphone.service.api.CellphoneParam
import com.privovio.backend2.cellphone.service.api.getaccountinfo.AccountInfo
import com.privovio.backend2.cellphone.service.api.register.CellphoneRegister

interface CellphoneWeb {
    /** The signed-in member's account, with the bound cellphone. */
    suspend fun getAccountInfo(): Result<AccountInfo>

    /** Registers a member by cellphone; the cellphone must have been verified before. */
    suspend fun registerByCellphone(cellphone: CellphoneParam, password: String): Result<CellphoneRegister>

    /** Sends a new password to [cellphone] by SMS. */
    suspend fun forgotPassword(cellphone: CellphoneParam): Result<Unit>
}
