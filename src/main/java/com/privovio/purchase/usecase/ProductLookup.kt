package com.privovio.purchase.usecase

import com.privovio.purchase.model.product.Product

/**
 * Look up the details of [product] through [BillingUseCaseImpl].
 */
internal suspend fun productLookup(
    impl: BillingUseCaseImpl,
    product: Product
) = impl.querySkuDetails(product)
