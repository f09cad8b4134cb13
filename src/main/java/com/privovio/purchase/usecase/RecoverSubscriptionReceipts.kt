package com.privovio.purchase.usecase

import app.billing.purchase.SubGoogleReceiptMapper.toSubReceipts
import com.android.billingclient.api.Purchase
import com.privovio.backend2.billing.service.BillingWeb

/**
 * Recover all subscription countersigned receipt.
 *
 * @param subscriptionReceipt List of subscription purchased receipt.
 */
internal suspend fun recoverSubscriptionReceipts(
    billingWeb: BillingWeb,
    subscriptionReceipt: List<Purchase>
) = billingWeb.recoveryGoogleSubReceipt(subscriptionReceipt.toSubReceipts())
