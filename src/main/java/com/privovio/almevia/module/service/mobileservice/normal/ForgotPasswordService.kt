/*
 * Wraps the common web client's forgot-password call as a Backend2Service. request passes the
 * member id to forgotPasswordForEmail and turns a successful, non-null reply into an
 * EmailForgotPassword that holds only its response code.
 */
package com.privovio.almevia.module.service.mobileservice.normal

import com.privovio.backend2.common.service.CommonWeb
import com.privovio.almevia.module.service.base.Backend2Service
import org.koin.core.get

class ForgotPasswordService : Backend2Service<String, ForgotPasswordService.EmailForgotPassword>() {

    private val commonWeb: CommonWeb = get()

    /**
     * 呼叫此API會將用戶帳號取回密碼的email發送到用戶的信箱當中
     */
    public override suspend fun request(param: String): Result<EmailForgotPassword> {
        val result = commonWeb.forgotPasswordForEmail(memberId = param)
        return if (result.isSuccess && result.getOrNull() != null) {
            try {
                val body = result.getOrNull()
                // A null responseCode in the reply becomes -1, so callers see -1 rather than a
                // missing value.
                val response = EmailForgotPassword(responseCode = body?.responseCode ?: -1)
                Result.success(response)
            } catch (exception: Exception) {
                Result.failure(exception)
            }
        } else {
            Result.failure(result.exceptionOrNull() ?: Exception("Unknown exception"))
        }
    }

    class EmailForgotPassword(
        val responseCode: Int
    )

}
