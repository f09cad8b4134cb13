package com.privovio.purchase.model.exception

/**
 * Purchase exception.
 *
 */
sealed class PurchaseException : Exception() {
    /**
     * code matches the BillingClient response code that asException maps from. It is private, so
     * callers match on type. Each object is one shared instance, so its stack trace is captured
     * once, on first use, not on each throw. Only Error has a message; the objects leave it null.
     */
    sealed class Google(private val code: Int) : PurchaseException() {
        // Transient errors ----------------------------------------------------------------------------
        object ServiceTimeout : Google(-3) // A request timed out.
        object FeatureNotSupported : Google(-2) // Requested feature is not supported by Play Store on the current device.
        object ServiceDisconnected : Google(-1) // Play Store service is not connected now - potentially transient state.

        // Success or Cancel errors --------------------------------------------------------------------
        object UserCancel : Google(1) // User pressed back or canceled a dialog.

        // Non-Transient errors ------------------------------------------------------------------------
        object ServiceUnavailable : Google(2) // Network connection is down.
        object BillingUnavailable : Google(3) // Billing API version is not supported for the type requested.
        object ItemUnavailable : Google(4) // Requested product is not available for purchase.
        object DeveloperError : Google(5) // Invalid arguments provided to the API.

        /**
         * Fatal error during the API action.
         *
         * @property message message description
         */
        data class Error(override val message: String) : Google(6)

        object ItemAlreadyOwned : Google(7) // Failure to purchase since item is already owned.
        object ItemAlreadyNotOwned : Google(8) // Failure to consume since item is not owned.
    }

    /**
     * company not apply subscribe.
     *
     */
    object CompanyNotApply : PurchaseException()

    /**
     * company product ID not match google product ID.
     *
     */
    object CompanyProductNotExist : PurchaseException()

    /**
     * google product ID not exist in the google product detail.
     *
     */
    object GoogleProductNotExist : PurchaseException()
}
