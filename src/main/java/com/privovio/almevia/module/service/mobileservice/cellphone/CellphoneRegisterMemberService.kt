/*
 * Registers a member by country code, cellphone and password through CellphoneWeb and turns the
 * call's outcome into a CellphoneRegister. Unlike the login services, it stores no tokens or
 * settings.
 */
package com.privovio.almevia.module.service.mobileservice.cellphone

import com.privovio.backend2.cellphone.service.CellphoneWeb
import com.privovio.backend2.cellphone.service.api.CellphoneParam
import com.privovio.almevia.module.service.base.Backend2Service
import org.koin.core.get

class CellphoneRegisterMemberService: Backend2Service<CellphoneRegisterMemberService.RegistryParam, CellphoneRegisterMemberService.CellphoneRegister>() {
    class RegistryParam(val countryCode: String,
                        val cellphone: String,
                        val password: String)
    /**
     * Mirrors the server's success flag for the registration.
     */
    class CellphoneRegister(val isSuccess: Boolean)

    private val cellphoneWeb: CellphoneWeb = get()

    override suspend fun request(param: RegistryParam): Result<CellphoneRegister> {
        /**
         * The password is forwarded as given, with no hashing step here.
         */
        val result = cellphoneWeb.registerByCellphone(
            CellphoneParam(
                countryCode = param.countryCode,
                cellphone = param.cellphone
            ),
            param.password
        )

        /**
         * A failed call or a null payload returns the call's own exception, or "Unknown exception"
         * when it has none.
         */
        return result.getOrNull()?.takeIf { result.isSuccess }?.let {
            try {
                Result.success(
                   CellphoneRegister(
                       it.isSuccess?:false
                   )
                )
            } catch (e: Exception) {
                Result.failure(e)
            }
        } ?: Result.failure(result.exceptionOrNull() ?: Exception("Unknown exception"))
    }
}
