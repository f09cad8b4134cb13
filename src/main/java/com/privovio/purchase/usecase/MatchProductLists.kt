package com.privovio.purchase.usecase

import com.android.billingclient.api.SkuDetails
import com.privovio.backend2.billing.service.api.getproductinfo.ProductInformation
import com.privovio.purchase.model.exception.PurchaseException
import com.privovio.purchase.model.product.Product

/**
 * Find same product ID in two list.
 *
 * @return The pair of elements that have the same ID.
 * @throws PurchaseException.CompanyProductNotExist if first list hasn't that product.
 * @throws PurchaseException.GoogleProductNotExist if last list hasn't that product.
 */
internal fun matchProductLists(
    companyList: List<ProductInformation>,
    googleList: List<SkuDetails>,
    product: Product
): Pair<ProductInformation, SkuDetails> {
    // Checked before the Google list, so a product absent from both throws CompanyProductNotExist.
    // Duplicate IDs resolve to the first match.
    val companyProduct = companyList.firstOrNull {
        it.productId == product.id
    } ?: throw PurchaseException.CompanyProductNotExist

    val googleProduct = googleList.firstOrNull {
        // The SKU must equal the backend ID exactly.
        it.sku == product.id
    } ?: throw PurchaseException.GoogleProductNotExist
    return companyProduct to googleProduct
}
