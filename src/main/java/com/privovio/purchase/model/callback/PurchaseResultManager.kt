package com.privovio.purchase.model.callback

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.CompletableDeferred

/**
 * Hands Play Billing's purchase updates to the purchase flow waiting under a request code.
 */
internal interface PurchaseResultManager {
    fun onPurchaseUpdate(requestCode: Int, billingResult: BillingResult, purchases: List<Purchase>)

    fun registerCallback(requestCode: Int): CompletableDeferred<Purchase.PurchasesResult>

    fun unregisterCallback(requestCode: Int)
}
