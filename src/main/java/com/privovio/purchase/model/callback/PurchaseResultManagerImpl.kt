/*
 * Turns callback-style purchase updates into awaitable results: registering a request code returns
 * a CompletableDeferred, and a later update for that code completes it with the billing result and
 * purchases.
 */
package com.privovio.purchase.model.callback

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.CompletableDeferred

/**
 * Implementation of the purchase result manager.
 *
 */
internal class PurchaseResultManagerImpl : PurchaseResultManager {
    /**
     * Holds one pending deferred per request code until unregisterCallback removes it.
     */
    private val deferredByRequestCode =
        hashMapOf<Int, CompletableDeferred<Purchase.PurchasesResult>>()

    override fun onPurchaseUpdate(
        requestCode: Int,
        billingResult: BillingResult,
        purchases: List<Purchase>
    ) {
        val purchaseResult = Purchase.PurchasesResult(billingResult, purchases)
        // An update for an unregistered code is dropped, and a repeat update for the same code has
        // no effect because a deferred completes only once.
        deferredByRequestCode[requestCode]?.complete(purchaseResult)
    }

    override fun registerCallback(requestCode: Int): CompletableDeferred<Purchase.PurchasesResult> {
        val deferred = CompletableDeferred<Purchase.PurchasesResult>()
        // Registering the same code again replaces the earlier deferred, which this class then
        // never completes.
        deferredByRequestCode[requestCode] = deferred
        return deferred
    }

    override fun unregisterCallback(requestCode: Int) {
        deferredByRequestCode.remove(requestCode)
    }

}
