package com.privovio.backend2.billing.service

import com.privovio.backend2.billing.service.api.getproductinfo.ProductInformation
import com.privovio.backend2.billing.service.common.Authorization
import com.privovio.backend2.billing.service.common.InAppGoogleReceipt
import com.privovio.backend2.billing.service.common.SubGoogleReceipt

interface BillingWeb {
    /** The signed-in member's paid state. */
    suspend fun getAuthStatus(): Result<Authorization>
    /** The products this app sells. */
    suspend fun getProductInfo(): Result<List<ProductInformation>>
    /** Whether the member may buy (a guest may not). */
    suspend fun isReadyToPurchase(): Result<Boolean>
    suspend fun verifyInAppReceipt(receipts: List<InAppGoogleReceipt>): Result<Authorization>
    suspend fun verifySubscriptionReceipt(receipts: List<InAppGoogleReceipt>): Result<Authorization>
    suspend fun recoveryGoogleSubReceipt(receipts: List<SubGoogleReceipt>): Result<Unit>
}
