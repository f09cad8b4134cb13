/*
 * Fetches the current authorization status from BillingWeb and converts it into the local
 * Authorization type. It maps the backend state onto the local State enum and passes the expiry
 * time straight into expireDate. A failed call, or a success with a null body, returns a failed
 * Result carrying the call's exception or a generic one.
 */
package com.privovio.almevia.module.service.mobileservice.normal

import com.privovio.backend2.billing.service.BillingWeb
import com.privovio.almevia.module.service.base.Backend2Service
import org.koin.core.get
import java.util.Date

/**
 * 權限
 */
class AuthService : Backend2Service<Unit, AuthService.Authorization>() {

    private val billingWeb: BillingWeb = get()

    override suspend fun request(param: Unit): Result<Authorization> {
        return billingWeb.getAuthStatus().let {
            val successBody = it.getOrNull()
            if (it.isSuccess && successBody != null) {
                try {
                    val auth = Authorization(
                        when (successBody.state) {
                            com.privovio.backend2.billing.service.common.Authorization.State.FREE -> Authorization.State.FREE
                            com.privovio.backend2.billing.service.common.Authorization.State.COMPUTER -> Authorization.State.COMPUTER
                            com.privovio.backend2.billing.service.common.Authorization.State.MOBILE -> Authorization.State.MOBILE
                        },
                        successBody.expireTime
                    )
                    Result.success(auth)
                }
                catch (exception: Exception) {
                    Result.failure(exception)
                }
            }
            else {
                Result.failure(it.exceptionOrNull() ?: Exception("Unknown exception"))
            }
        }
    }

    /**
     * 權限
     */
    class Authorization(val state: State, val expireDate: Date) {

        /**
         * 使用狀態
         */
        enum class State {
            /**
             * 免費
             */
            FREE,

            /**
             * 手機版
             */
            MOBILE,

            /**
             * 電腦版
             */
            COMPUTER,
        }
    }
}
