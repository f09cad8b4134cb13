/*
 * Implements BillingWeb on top of BillingService. Every call runs on the IO dispatcher, and each
 * Response passes through the shared checks in order before it is returned: non-2xx status, then
 * missing body, then an error named in a 2xx body. Anything thrown along the way becomes
 * Result.failure instead of reaching the caller.
 */
package com.privovio.backend2.billing.service

import com.privovio.backend2.base.extension.checkIWithError
import com.privovio.backend2.base.extension.checkIsSuccessful
import com.privovio.backend2.base.extension.createAuthorizationBearer
import com.privovio.backend2.base.extension.handleNoContent
import com.privovio.backend2.base.extension.requireBody
import com.privovio.backend2.base.model.dispatcher.DefaultDispatcherProvider
import com.privovio.backend2.base.model.dispatcher.DispatcherProvider
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.billing.service.api.getproductinfo.ProductInformation
import com.privovio.backend2.billing.service.common.Authorization
import com.privovio.backend2.billing.service.common.InAppGoogleReceipt
import com.privovio.backend2.billing.service.common.SubGoogleReceipt
import com.google.gson.Gson
import kotlinx.coroutines.withContext

class BillingWebImpl(
    private val service: BillingService,
    private val gson: Gson,
    private val setting: Setting,
    private val dispatcher: DispatcherProvider = DefaultDispatcherProvider()
) : BillingWeb {
    /**
     * This is a getter, so every call reads the token from Setting at that moment, and a token
     * stored after construction is used.
     */
    private val bearer get() = setting.accessToken.createAuthorizationBearer()

    private suspend fun <T> io(block: suspend () -> T): Result<T> =
        withContext(dispatcher.io()) { runCatching { block() } }

    override suspend fun getAuthStatus(): Result<Authorization> = io {
        service.getAuthStatus(bearer).checkIsSuccessful().requireBody().checkIWithError()
    }

    override suspend fun getProductInfo(): Result<List<ProductInformation>> = io {
        // There is no checkIWithError here because a List is not a CMoneyError. appId is -1 if it
        // was never set.
        service.getProductInfo(setting.appId).checkIsSuccessful().requireBody()
    }

    override suspend fun isReadyToPurchase(): Result<Boolean> = io {
        service.isReadyToPurchase(bearer).checkIsSuccessful().requireBody()
    }

    override suspend fun verifyInAppReceipt(receipts: List<InAppGoogleReceipt>): Result<Authorization> = io {
        service.verifyInAppReceipt(bearer, receipts).checkIsSuccessful().requireBody().checkIWithError()
    }

    override suspend fun verifySubscriptionReceipt(receipts: List<InAppGoogleReceipt>): Result<Authorization> = io {
        service.verifySubscriptionReceipt(bearer, receipts).checkIsSuccessful().requireBody().checkIWithError()
    }

    override suspend fun recoveryGoogleSubReceipt(receipts: List<SubGoogleReceipt>): Result<Unit> = io {
        // handleNoContent treats a blank body as success. A body holding an error becomes
        // ServerException, with code -1 when the error gives none.
        service.recoveryGoogleSubReceipt(bearer, receipts).checkIsSuccessful().handleNoContent(gson)
    }
}
