package com.privovio.purchase.extension

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.privovio.purchase.model.exception.PurchaseException

/**
 * The extension function is responsible for converting BillingResult to PurchaseException.Google.
 *
 * @receiver BillingResult
 * @return PurchaseException.Google
 */
internal fun BillingResult.asException(): PurchaseException.Google {
    // Each listed non-OK code maps to its matching object. OK and any unlisted code fall to
    // Error("Unknown Error"), so callers must check OK first, as fold does.
    return when (responseCode) {
        BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> {
            PurchaseException.Google.ServiceTimeout
        }
        BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> {
            PurchaseException.Google.FeatureNotSupported
        }
        BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
            PurchaseException.Google.ServiceDisconnected
        }
        BillingClient.BillingResponseCode.USER_CANCELED -> {
            PurchaseException.Google.UserCancel
        }
        BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> {
            PurchaseException.Google.ServiceUnavailable
        }
        BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
            PurchaseException.Google.BillingUnavailable
        }
        BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> {
            PurchaseException.Google.ItemUnavailable
        }
        BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
            PurchaseException.Google.DeveloperError
        }
        BillingClient.BillingResponseCode.ERROR -> {
            // ERROR is the only case that keeps the library's debugMessage.
            PurchaseException.Google.Error(debugMessage)
        }
        BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
            PurchaseException.Google.ItemAlreadyOwned
        }
        BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> {
            // ITEM_NOT_OWNED becomes ItemAlreadyNotOwned.
            PurchaseException.Google.ItemAlreadyNotOwned
        }
        else -> PurchaseException.Google.Error("Unknown Error")
    }
}

/**
 * The extension function is responsible for testing if the BillingResult is successful; if it is not,
 * onFailure is called with the converted exception.
 *
 * @param R
 * @param onSuccess
 * @param onFailure
 * @receiver BillingResult
 * @return R
 */
internal inline fun <R> BillingResult.fold(
    onSuccess: () -> R,
    onFailure: (exception: PurchaseException.Google) -> R
): R {
    // Only OK counts as success; every other code, unlisted ones included, reaches onFailure
    // through asException.
    return when (responseCode) {
        BillingClient.BillingResponseCode.OK -> {
            onSuccess()
        }
        else -> onFailure(asException())
    }
}
