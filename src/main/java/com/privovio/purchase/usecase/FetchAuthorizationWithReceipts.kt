/*
 * Restores Google subscription receipts on the backend, then returns the refreshed authorization.
 * Subscriptions are queried on the IO dispatcher, mapped to sub receipts on the compute
 * dispatcher, and sent through impl.billingWeb. impl.getAuthStatus runs only after that restore
 * succeeds.
 */
package com.privovio.purchase.usecase

import app.billing.purchase.SubGoogleReceiptMapper
import com.privovio.backend2.billing.service.common.Authorization
import com.privovio.purchase.model.product.Product
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

class FetchAuthorizationWithReceipts internal constructor(
    private val impl: BillingUseCaseImpl,
    private val products: List<Product>? = null
) {
    suspend operator fun invoke(): Result<Authorization> = coroutineScope {
        // Each getOrThrow inside runCatching turns a failed step's Result into the returned
        // failure and skips the later steps.
        runCatching {
            val googleReceiptsDeferred = async(impl.dispatcherProvider.io()) {
                // A null product list is queried as empty.
                querySubscriptions(impl, products.orEmpty())
            }
            val googleReceipts = googleReceiptsDeferred.await().getOrThrow()
            val params = withContext(impl.dispatcherProvider.compute()) {
                with(SubGoogleReceiptMapper) { googleReceipts.toSubReceipts() }
            }
            val restore = async(impl.dispatcherProvider.io()) {
                impl.billingWeb.recoveryGoogleSubReceipt(params)
            }
            // 等待訂閲回復
            restore.await().getOrThrow()
            // 取得最新權限
            impl.getAuthStatus().getOrThrow()
        }
    }
}
