/*
 * Turns Play Billing connection callbacks into ConnectionEvent values written to the use case's
 * connectionEventState, so anything observing that state sees connect, disconnect and setup
 * failure. Only an OK setup response counts as Connected; any other code becomes an Error that
 * wraps the BillingResult as an exception.
 */
package com.privovio.purchase.usecase

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.privovio.purchase.extension.asException
import com.privovio.purchase.model.data.ConnectionEvent

internal class ConnectToPlayBillingServiceListener(
    private val useCase: BillingUseCaseImpl
) : BillingClientStateListener {
    override fun onBillingServiceDisconnected() {
        BillingUseCaseImpl.logD("onBillingServiceDisconnected")
        useCase.connectionEventState.value = ConnectionEvent.Disconnected
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // Every response code other than OK goes to the else branch and is reported as an Error.
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                BillingUseCaseImpl.logD("onBillingSetupFinished ok")
                useCase.connectionEventState.value = ConnectionEvent.Connected
            }
            else -> {
                BillingUseCaseImpl.logD("onBillingSetupFinished error: ${billingResult.debugMessage}")
                useCase.connectionEventState.value =
                    ConnectionEvent.Error(billingResult.asException())
            }
        }
    }
}
