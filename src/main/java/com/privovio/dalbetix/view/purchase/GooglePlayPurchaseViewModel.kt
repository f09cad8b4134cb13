/*
 * Exposes connecting to and disconnecting from billing, buying and purchase recovery to a screen,
 * and reports each outcome as a single-shot AuthorizationEvent. Purchase and recovery run in
 * viewModelScope and write to the private event holder, which observers read through the public
 * LiveData. Purchase reacts to the connection events of the billing use case, so a connection must
 * be started for it to ever see a Connected state.
 */
package com.privovio.dalbetix.view.purchase

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.privovio.purchase.model.data.ConnectionEvent
import com.privovio.purchase.model.product.Product
import com.privovio.purchase.model.product.ProductType
import com.privovio.purchase.usecase.BillingUseCase
import com.privovio.dalbetix.liveevent.SingleLiveEvent
import com.privovio.dalbetix.model.AuthorizationEvent
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch

/**
 * A view model that use [BillingUseCase] implement.
 * To provide such as [recovery] purchase function to buyer.
 */
class GooglePlayPurchaseViewModel(private val billingUseCase: BillingUseCase) : ViewModel() {

    /**
     * The sub update authorization state events
     */
    private val authorizationEvents = SingleLiveEvent<AuthorizationEvent>()

    /**
     * Typed as plain LiveData so that observers can read events but cannot post them into the
     * shared SingleLiveEvent.
     */
    val authorizationEvent: LiveData<AuthorizationEvent>
        get() = authorizationEvents

    /**
     * Start connection to billing service
     */
    fun startConnection(activity: Activity) {
        billingUseCase.startConnection(activity)
    }

    /**
     * End connection to billing service
     */
    fun endConnection() {
        billingUseCase.endConnection()
    }

    /**
     * 購買
     */
    @ExperimentalCoroutinesApi
    fun purchase(activity: Activity) {
        // Each call launches one more collector that lives until the view model is cleared, so
        // repeated calls add parallel reactions to the same connection events.
        viewModelScope.launch {
            //是否可購買的條件:記得要搭配 startConnection() & endConnection() 使用
            billingUseCase.connectionEventFlow
                .transformLatest {
                    // transformLatest cancels a readiness check still in progress when a newer
                    // connection event arrives, and a failed check counts as false through
                    // getOrDefault.
                    when (it) {
                        is ConnectionEvent.Connected -> emitAll(flow {
                            val result = billingUseCase.isReadyToPurchase()
                                .getOrDefault(false)
                            emit(result)
                        })
                        else -> emitAll(flowOf(false))
                    }
                }
                .distinctUntilChanged()
                .collect { isReadyToPurchase ->
                    if (isReadyToPurchase.not()) {
                        // Because of distinctUntilChanged, CanNotBuy is posted once per change to
                        // not-ready; for example, two non-Connected events in a row give a single
                        // event.
                        authorizationEvents.value = AuthorizationEvent.CanNotBuy
                    } else {
                        val product = Product(
                            id = "stock_man_talk_onemonth_vip",
                            type = ProductType.Subscription
                        )
                        // This runs every time readiness switches from false to true, so a
                        // reconnect after an earlier purchase starts the purchase flow again; a
                        // failure without a message posts an empty string.
                        billingUseCase.purchase(activity = activity, product = product)
                            .onSuccess { purchaseResult ->
                                authorizationEvents.value =
                                    AuthorizationEvent.Success(authorization = purchaseResult)
                            }.onFailure { throwable ->
                                //提示使用者購買失敗
                                authorizationEvents.value =
                                    AuthorizationEvent.Failure(message = throwable.message ?: "")
                            }
                    }
                }
        }
    }

    /**
     * 補單
     */
    fun recovery() {
        viewModelScope.launch {
            val productIdList = listOf(
                Product(
                    id = "stock_man_talk_onemonth_vip",
                    type = ProductType.Subscription
                )
            )

            // Success and failure post the same event types as purchase, so an observer cannot
            // tell a recovery result from a purchase result by the event alone.
            billingUseCase.recoverPurchase(productIdList)
                .onSuccess { authorizationResult ->
                    authorizationEvents.value =
                        AuthorizationEvent.Success(authorization = authorizationResult)
                }.onFailure { throwable ->
                    //提示使用者補單失敗
                    authorizationEvents.value =
                        AuthorizationEvent.Failure(message = throwable.message ?: "")
                }
        }
    }

    companion object

}
