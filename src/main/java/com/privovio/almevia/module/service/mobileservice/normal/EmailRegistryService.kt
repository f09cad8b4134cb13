/*
 * Registers an account by email and password through CommonWeb and returns the server's response
 * code wrapped in a Result.
 */
package com.privovio.almevia.module.service.mobileservice.normal

import com.privovio.backend2.common.service.CommonWeb
import com.privovio.almevia.module.service.base.Backend2Service
import org.koin.core.get

/**
 * EMAIL註冊
 */
class EmailRegistryService : Backend2Service<EmailRegistryService.Param, EmailRegistryService.EmailRegister>() {

    class Param(
        val account: String,
        val password: String
    )

    /**
     * [responseCode] 註冊結果，無結果時為 -1
     */
    class EmailRegister(val responseCode: Int)

    /**
     * Resolved from Koin when the service is created.
     */
    private val commonWeb: CommonWeb = get()

    override suspend fun request(param: Param): Result<EmailRegister> {
        return commonWeb.registerByEmail(param.account, param.password).let {
            val successBody = it.getOrNull()
            // A success with a null body is not treated as a registration result; it becomes a
            // failure with the generic exception instead.
            if (it.isSuccess && successBody != null) {
                try {
                    val register = EmailRegister(successBody.responseCode ?: -1)
                    Result.success(register)
                } catch (exception: Exception) {
                    Result.failure(exception)
                }
            } else Result.failure(it.exceptionOrNull() ?: Exception("Unknown exception"))
        }
    }
}
