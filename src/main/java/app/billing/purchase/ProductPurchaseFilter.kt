/*
 * Keeps only the purchases of one product type whose first SKU matches the id of a given product
 * of that same type, and reports any failure as a Result.
 */
package app.billing.purchase

import com.android.billingclient.api.Purchase
import com.privovio.purchase.model.product.Product
import com.privovio.purchase.model.product.ProductType
import com.privovio.purchase.usecase.BillingUseCaseImpl

object ProductPurchaseFilter {
    internal suspend fun filterPurchases(
        useCase: BillingUseCaseImpl,
        type: ProductType,
        products: List<Product>,
    ): Result<List<Purchase>> = runCatching {
        // getOrThrow rethrows a failed query, so runCatching returns it as a failure rather than
        // an empty list.
        val purchases = useCase.queryPurchases2(type).getOrThrow()
        // A purchase with an empty skus list makes first() throw, which also ends in a failed
        // Result.
        purchases.filter { purchase ->
            products.filter { it.type == type }.any { it.id == purchase.skus.first() }
        }
    }
}
