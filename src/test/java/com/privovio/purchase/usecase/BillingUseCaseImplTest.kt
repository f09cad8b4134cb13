/*
 * Runs BillingUseCaseImpl where no Play billing service answers and expects purchase and purchase
 * recovery both to fail. The BillingWeb it gets fails the test on any call, so neither path may
 * reach the server.
 */
package com.privovio.purchase.usecase

import android.app.Activity
import android.app.Application
import com.privovio.backend2.base.model.dispatcher.DispatcherProvider
import com.privovio.backend2.billing.service.BillingWeb
import com.privovio.purchase.model.product.Product
import com.privovio.purchase.model.product.ProductType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BillingUseCaseImplTest {
    /**
     * All three dispatchers are unconfined, so the use case's coroutines run on the runBlocking
     * thread and its results are ready when each call returns.
     */
    private val unconfined = object : DispatcherProvider {
        override fun io() = Dispatchers.Unconfined
        override fun compute() = Dispatchers.Unconfined
        override fun main() = Dispatchers.Unconfined
    }

    /** No Play Store here: buying and restoring fail, so nothing is verified and no one is paid. */
    @Test
    fun purchaseAndRecoverWithoutPlayStoreEndUnpaid() = runBlocking {
        // A dynamic proxy implements every BillingWeb method by throwing AssertionError, which
        // fails the test if any receipt is sent.
        val web = Proxy.newProxyInstance(BillingWeb::class.java.classLoader, arrayOf(BillingWeb::class.java)) { _, m, _ ->
            throw AssertionError("no receipt may reach the server: ${m.name}")
        } as BillingWeb
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val useCase = BillingUseCaseImpl(web, unconfined)
        // The connection is started before purchase, as the use case's calls follow it.
        useCase.startConnection(activity)
        val product = Product("stock_man_talk_onemonth_vip", ProductType.Subscription)
        assertTrue(useCase.purchase(activity, product).isFailure)
        assertTrue(useCase.recoverPurchase(listOf(product)).isFailure)
    }
}
