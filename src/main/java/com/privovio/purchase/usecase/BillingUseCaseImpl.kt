/*
 * Wraps the Google Play BillingClient behind BillingUseCase, turning its callbacks and response
 * codes into Result values and sending purchase receipts to BillingWeb for verification.
 * startConnection builds the client and moves connectionEventState through Connecting to Connected
 * or Disconnected; the other methods that touch billingClient need it to have run first. A
 * purchase goes from querySkuDetails to launchBillingFlow2, which waits on purchaseResultManager
 * until purchasesUpdatedListener delivers the outcome, then through toReceipts to the verify call
 * for the product's type. recoverPurchase gathers owned purchases, keeps the unfulfilled receipts
 * and verifies them as subscriptions.
 */
package com.privovio.purchase.usecase

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.annotation.UiThread
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.querySkuDetails
import com.privovio.backend2.base.model.dispatcher.DefaultDispatcherProvider
import com.privovio.backend2.base.model.dispatcher.DispatcherProvider
import com.privovio.backend2.billing.service.BillingWeb
import com.privovio.backend2.billing.service.common.Authorization
import com.privovio.backend2.billing.service.common.InAppGoogleReceipt
import com.privovio.purchase.extension.asException
import com.privovio.purchase.model.callback.PurchaseResultManagerImpl
import com.privovio.purchase.model.callback.PurchaseResultState
import com.privovio.purchase.model.data.ConnectionEvent
import com.privovio.purchase.model.product.Product
import com.privovio.purchase.model.product.ProductType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * dispatcherProvider supplies the main and compute dispatchers, while the query and consume calls
 * switch to Dispatchers.IO directly.
 */
internal class BillingUseCaseImpl(
    internal val billingWeb: BillingWeb,
    internal val dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider()
) : BillingUseCase {
    companion object {
        private val IS_DEBUG = false
        /**
         * Writes to Logcat only when IS_DEBUG is true; with it set to false as here, calls print
         * nothing.
         */
        internal fun logD(msg: String) {
            if (IS_DEBUG) {
                Log.d("BillingUseCase", msg)
            }
        }
    }

    /**
     * Google billing client.
     */
    private lateinit var billingClient: BillingClient

    /**
     * Holds the connection state, written by startConnection, endConnection and the client's state
     * listener, and exposed read-only through connectionEventFlow.
     */
    internal val connectionEventState = MutableStateFlow<ConnectionEvent>(
        ConnectionEvent.Disconnected
    )
    override val connectionEventFlow: StateFlow<ConnectionEvent> = connectionEventState

    /**
     * Acts as the gate for purchasesUpdatedListener: launchBillingFlow2 sets Purchase while it
     * waits and resets Idle in finally, so updates arriving outside that window are dropped.
     */
    private val purchaseResultState = MutableStateFlow<PurchaseResultState>(
        PurchaseResultState.Idle
    )
    private val purchaseResultManager = PurchaseResultManagerImpl()
    private val purchasesUpdatedListener = PurchasesUpdatedListener { billingResult, list ->
        logD("onPurchasesUpdated:${billingResult.responseCode}, ${billingResult.debugMessage}, $list")
        /**
         * 只在發起購買流程時處理回調（例如直接在 Google Play 那邊訂閱商品時不處理）。
         */
        if (purchaseResultState.value == PurchaseResultState.Purchase) {
            // Key 100 matches the key launchBillingFlow2 registers and unregisters; a null
            // purchase list is forwarded as an empty one.
            purchaseResultManager.onPurchaseUpdate(
                100,
                billingResult,
                list ?: emptyList()
            )
        }
    }

    @UiThread
    private suspend fun launchBillingFlow2(
        activity: Activity,
        skuDetails: SkuDetails
    ): Result<Purchase.PurchasesResult> = withContext(dispatcherProvider.main()) {
        val builder = BillingFlowParams.newBuilder()
        val params = builder.setSkuDetails(skuDetails)
            .build()
        val billingResult = billingClient.launchBillingFlow(
            activity,
            params
        )
        // A non-OK launch code means no purchase screen ran, so the call fails at once without
        // touching purchaseResultState or the manager.
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                try {
                    // The state is set before registering and awaiting so the listener's gate is
                    // already open when Play reports back.
                    purchaseResultState.value = PurchaseResultState.Purchase
                    // Suspends until purchaseResultManager completes the deferred for key 100 from
                    // the listener; any exception thrown while waiting becomes Result.failure.
                    val deferredResult = purchaseResultManager.registerCallback(100)
                    val purchaseResult = deferredResult.await()
                    Result.success(purchaseResult)
                } catch (exception: Exception) {
                    Result.failure(exception)
                } finally {
                    // Runs on success or failure, so the next purchase starts with no leftover
                    // callback and with the gate closed.
                    purchaseResultManager.unregisterCallback(100)
                    purchaseResultState.value = PurchaseResultState.Idle
                }
            }
            else -> {
                Result.failure<Purchase.PurchasesResult>(billingResult.asException())
            }
        }
    }

    /**
     * Wrap [BillingClient.queryPurchases] to [Result<List<Purchase>>].
     *
     * @param productType In-App
     */
    internal suspend fun queryPurchases2(
        productType: ProductType
    ): Result<List<Purchase>> {
        // queryPurchases returns its result directly rather than through a callback, so the call
        // is moved onto IO.
        val purchaseResult = withContext(Dispatchers.IO) {
            billingClient.queryPurchases(productType.skuType)
        }
        val billingResult = purchaseResult.billingResult
        return when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                // An OK code with a null list is reported as success with no purchases.
                Result.success(purchaseResult.purchasesList ?: emptyList())
            }
            else -> {
                Result.failure(billingResult.asException())
            }
        }
    }

    /**
     * Wrap [BillingClient.querySkuDetails] into [Result<List<SkuDetails>>].
     */
    internal suspend fun querySkuDetails(product: Product): Result<List<SkuDetails>> {
        // Asks for exactly one SKU, the product's id, under its SKU type; purchase takes first()
        // of the list, so an OK reply with no match makes purchase fail with
        // NoSuchElementException.
        val params = SkuDetailsParams.newBuilder()
            .setSkusList(listOf(product.id))
            .setType(product.type.skuType)
            .build()
        val result = withContext(Dispatchers.IO) {
            billingClient.querySkuDetails(params)
        }
        val billingResult = result.billingResult
        return when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                val skuDetailsList = result.skuDetailsList ?: emptyList()
                Result.success(skuDetailsList)
            }
            else -> {
                Result.failure(billingResult.asException())
            }
        }
    }

    /**
     * Consumes the given purchase and returns its purchase token.
     */
    private suspend fun consumePurchase(purchase: Purchase): Result<String> {
        val params = ConsumeParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        val result = withContext(Dispatchers.IO) {
            billingClient.consumePurchase(params)
        }
        return when (result.billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                // A null token on an OK code becomes an empty string rather than a failure.
                val purchaseToken = result.purchaseToken ?: ""
                Result.success(purchaseToken)
            }
            else -> {
                Result.failure(result.billingResult.asException())
            }
        }
    }

    private suspend fun List<Purchase>.toReceipts(): List<InAppGoogleReceipt> {
        // Mapping runs on the compute dispatcher, with InAppReceiptMapper invoked as a function
        // over this purchase list.
        return withContext(dispatcherProvider.compute()) {
            InAppReceiptMapper(this@toReceipts)()
        }
    }

    /**
     * Verifies the unfulfilled receipts as subscriptions (the only kind the app sells):
     * first = in-app result, second = subscription result, null where nothing was sent.
     */
    private suspend fun List<InAppGoogleReceipt>.recoverReceipt(): Result<Pair<Authorization?, Authorization?>> =
        runCatching {
            // An empty list makes no network call and yields null to null, which recoverPurchase
            // turns into a default Authorization; a failure from the verify call is rethrown and
            // caught by runCatching.
            if (isEmpty()) null to null
            else null to billingWeb.verifySubscriptionReceipt(this).getOrThrow()
        }

    override fun endConnection() {
        // The state goes to Disconnecting before the client is ended; startConnection ignores
        // every state but Disconnected, so a new connection waits until the state returns there.
        // Requires startConnection to have initialised billingClient.
        connectionEventState.value = ConnectionEvent.Disconnecting
        billingClient.endConnection()
    }

    override suspend fun getAuthStatus(): Result<Authorization> {
        return billingWeb.getAuthStatus()
    }

    override fun isConnected(): Boolean {
        // Reads only the current StateFlow value and does not query the client itself.
        return connectionEventFlow.value is ConnectionEvent.Connected
    }

    override suspend fun isReadyToPurchase(): Result<Boolean> {
        return billingWeb.isReadyToPurchase()
    }

    /**
     * Check [BillingClient.FeatureType.SUBSCRIPTIONS] with [BillingClient.isFeatureSupported].
     */
    override suspend fun isSubscriptionSupported(): Result<Boolean> {
        // FEATURE_NOT_SUPPORTED is treated as an answer, not an error, so it maps to
        // success(false), while other non-OK codes become failures.
        val billingResult = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
        return when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> {
                Result.success(false)
            }
            BillingClient.BillingResponseCode.OK -> {
                Result.success(true)
            }
            else -> {
                Result.failure(billingResult.asException())
            }
        }
    }

    override suspend fun purchase(
        activity: Activity,
        product: Product
    ): Result<Authorization> = withContext(dispatcherProvider.main()) {
        // Every exception from the chain, including getOrThrow on an inner failure, ends as
        // Result.failure of this call.
        runCatching {
            /**
             * Purchase flow.
             */
            launchBillingFlow2(
                activity,
                querySkuDetails(product).getOrThrow().first()
            ).getOrThrow()
                .run {
                    // launchBillingFlow2 succeeds whenever the listener answered, so the
                    // listener's own response code can still be non-OK and is checked here.
                    if (this.billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                        throw this.billingResult.asException()
                    }

                    // An OK result with a null purchase list is treated as an error.
                    purchasesList
                        ?: throw Exception("purchasesList is null.")
                }
                .toReceipts().let { receipts ->
                    when (product.type) {
                        // Consumable and non-consumable receipts share the in-app verify call,
                        // subscriptions use their own, and any other type fails without a network
                        // call.
                        ProductType.Consumable, ProductType.NonConsumable -> {
                            billingWeb.verifyInAppReceipt(receipts)
                                .getOrThrow()
                        }
                        ProductType.Subscription -> {
                            billingWeb.verifySubscriptionReceipt(receipts)
                                .getOrThrow()
                        }
                        else -> {
                            throw Exception("Unrecognized product type, ${product.type.skuType}.")
                        }
                    }
                }
        }
    }

    override suspend fun recoverPurchase(
        products: List<Product>
    ): Result<Authorization> = withContext(dispatcherProvider.main()) {
        runCatching {
            // Queries once per product, keyed only by its type, so two products of one type add
            // the same purchases to the list twice.
            products.fold(mutableListOf<Purchase>()) { result, product ->
                result.addAll(
                    queryPurchases2(product.type).getOrThrow()
                )
                result
            }.run {
                toReceipts() // Convert to Receipt.
            }
                .run {
                    /**
                     * Check if the receipt is fulfilled or not before calling verify API.
                     */
                    this.filter {
                        // Receipts already marked fulfilled are dropped, so only outstanding ones
                        // reach the verify API.
                        !it.isFulfilled
                    }
                }
                .recoverReceipt()
                .getOrThrow()
                .run {
                    val isInAppFulfilled = this.first
                    val isSubscriptionFulfilled = this.second

                    // Default Authorization, used as the base when both results exist and returned
                    // as is when neither does.
                    val authorization = Authorization()
                    when {
                        // When both are present, the default Authorization takes the later
                        // authTillDateTime of the two, and its other fields stay at their
                        // defaults.
                        isInAppFulfilled != null && isSubscriptionFulfilled != null -> {
                            authorization.copy(
                                authTillDateTime = maxOf(
                                    isInAppFulfilled.authTillDateTime,
                                    isSubscriptionFulfilled.authTillDateTime
                                )
                            )
                        }
                        isInAppFulfilled != null -> {
                            isInAppFulfilled
                        }
                        isSubscriptionFulfilled != null -> {
                            isSubscriptionFulfilled
                        }
                        else -> {
                            authorization
                        }
                    }
                }
        }
    }

    override fun startConnection(context: Context) {
        // Only Disconnected starts a connection, so repeated calls while Connecting, Connected or
        // Disconnecting do nothing.
        when (connectionEventFlow.value) {
            is ConnectionEvent.Disconnected -> {
                connectionEventState.value = ConnectionEvent.Connecting
                // A new client is built on each fresh connect and replaces the previous one; the
                // listener set here is the one that feeds purchase results to
                // purchaseResultManager.
                billingClient = BillingClient.newBuilder(context)
                    .enablePendingPurchases()
                    .setListener(purchasesUpdatedListener)
                    .build()
                billingClient.startConnection(object : BillingClientStateListener {
                    override fun onBillingServiceDisconnected() {
                        // A dropped service returns the state to Disconnected, which lets a later
                        // startConnection build a new client.
                        connectionEventState.value = ConnectionEvent.Disconnected
                    }

                    override fun onBillingSetupFinished(billingResult: BillingResult) {
                        // Any setup code other than OK counts as a failed connect, leaving the
                        // state ready for another attempt.
                        connectionEventState.value = when (billingResult.responseCode) {
                            BillingClient.BillingResponseCode.OK -> ConnectionEvent.Connected
                            else -> ConnectionEvent.Disconnected
                        }
                    }
                })
            }
            else -> {
                // Do nothing.
            }
        }
    }
}
