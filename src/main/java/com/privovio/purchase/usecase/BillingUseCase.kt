package com.privovio.purchase.usecase

import android.app.Activity
import android.content.Context
import com.privovio.backend2.billing.service.common.Authorization
import com.privovio.purchase.model.data.ConnectionEvent
import com.privovio.purchase.model.product.Product
import kotlinx.coroutines.flow.StateFlow

/**
 * 付費商品相關的API
 */
interface BillingUseCase {
    /**
     * Connection status.
     */
    val connectionEventFlow: StateFlow<ConnectionEvent>

    /**
     * Start connect and authenticate to google play service.
     */
    fun startConnection(context: Context)

    /**
     * Stop connect to google play service.
     */
    fun endConnection()

    /**
     * Check connection status to google play service.
     */
    fun isConnected(): Boolean

    /**
     * Check is ready to purchase.
     */
    suspend fun isReadyToPurchase(): Result<Boolean>

    /**
     * Check subscriptions feature support or not.
     */
    suspend fun isSubscriptionSupported(): Result<Boolean>

    /**
     * Recover purchase record.
     */
    suspend fun recoverPurchase(products: List<Product>): Result<Authorization>

    /**
     * Purchase product.
     * @param activity finish purchase flow at this activity
     * @param product product
     */
    suspend fun purchase(
        activity: Activity,
        product: Product
    ): Result<Authorization>

    /**
     * Get authorization status.
     */
    suspend fun getAuthStatus(): Result<Authorization>
}
