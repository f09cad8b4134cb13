/*
 * Converts each Play Billing purchase into an in-app Google receipt made of its token and first
 * SKU.
 */
package com.privovio.purchase.usecase

import com.android.billingclient.api.Purchase
import com.privovio.backend2.billing.service.common.InAppGoogleReceipt

/**
 * Mapping from purchase to in-app google receipt.
 */
class InAppReceiptMapper(private val purchases: List<Purchase>) {
    operator fun invoke(): List<InAppGoogleReceipt> {
        // first() throws when a purchase lists no SKUs.
        return purchases.map { purchase ->
            InAppGoogleReceipt(
                purchase.purchaseToken,
                purchase.skus.first()
            )
        }
    }
}
