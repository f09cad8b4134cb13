/*
 * Filters purchases of the given products down to subscriptions through ProductPurchaseFilter, and
 * returns its result. The work runs on the use case's compute dispatcher, away from the caller's
 * dispatcher.
 */
package com.privovio.purchase.usecase

import com.privovio.purchase.model.product.Product
import com.privovio.purchase.model.product.ProductType
import app.billing.purchase.ProductPurchaseFilter

import kotlinx.coroutines.withContext

internal suspend fun querySubscriptions(
    impl: BillingUseCaseImpl,
    products: List<Product>
) = withContext(impl.dispatcherProvider.compute()) {
    ProductPurchaseFilter.filterPurchases(
        useCase = impl,
        type = ProductType.Subscription,
        products = products
    )
}
