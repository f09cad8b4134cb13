/*
 * Drives the purchase page under Robolectric against a signed-in ServerGraph backend, using either
 * the app's own billing use case module or TestBilling, whose results are fixed. Each test goes
 * through open(). It starts the graph, signs in, loads the modules the page's view model needs,
 * marks the shared User.instance as free, and then builds and sets up the activity. stop() tears
 * the graph down after every test. Button clicks lead to dialogs that latestDialog waits for by
 * pumping the main looper. The tests then check the dialog text, the User.instance state and, on
 * success, the page's visible buttons and its activity result.
 */
package com.privovio.dalbetix.view.purchase

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import app.di.definitions2.FirebaseRemoteConfigDefinition
import app.di.definitions2.GooglePlayPurchaseViewModelDefinition
import app.di.definitions2.SharedPreferencesFactory
import app.di.definitions2.SharedPreferencesManagerFactory
import com.privovio.backend2.ServerGraph
import com.privovio.backend2.billing.service.common.Authorization
import com.privovio.dalbetix.R
import com.privovio.dalbetix.di.GsonModuleDefinition
import com.privovio.dalbetix.model.AuthStatus
import com.privovio.dalbetix.model.User
import com.privovio.purchase.di.purchaseUseCaseModule
import com.privovio.purchase.model.data.ConnectionEvent
import com.privovio.purchase.model.product.Product
import com.privovio.purchase.usecase.BillingUseCase
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.Koin
import org.koin.core.module.Module
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Buying and restoring the subscription on the purchase page, and the page's answers to each outcome. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PurchaseJobTest {
    /**
     * Robolectric's application context, used to build the page's intent and to read the expected
     * failure string.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Each open() calls ServerGraph.start, so stopping after every test lets the next test begin
     * with a new graph.
     */
    @After
    fun stop() = ServerGraph.stop()

    /** The app's definitions of the purchase page; [billing] replaces the Play billing use case. */
    private fun open(billing: Module = purchaseUseCaseModule): ActivityController<GooglePlayPurchaseActivity> {
        // Signing in comes before the modules load, so the page's view model is built against a
        // signed-in account.
        val koin: Koin = ServerGraph.start().also { ServerGraph.signIn(it) }
        // The billing module stands alone at the head of the list: the default is the app's
        // purchaseUseCaseModule, and buyWith passes a module that binds TestBilling instead.
        koin.loadModules(listOf(billing, module(moduleDeclaration = GsonModuleDefinition.instance), module {
            single(definition = SharedPreferencesFactory)
            single(definition = SharedPreferencesManagerFactory)
            single(definition = FirebaseRemoteConfigDefinition)
            // The view model definition gets the parameters (it) that the activity supplies when
            // it injects its view model.
            viewModel { GooglePlayPurchaseViewModelDefinition.instance(this, it) }
        }))
        // User.instance outlives a test, so resetting it to FREE before the page starts lets each
        // test begin unpaid whatever the previous test left.
        User.instance.authStatus = AuthStatus.FREE
        // setup() takes the activity through create, start and resume, so its buttons can be
        // clicked as soon as this returns.
        return Robolectric.buildActivity(
            GooglePlayPurchaseActivity::class.java, GooglePlayPurchaseActivity.createIntent(context, "更多頁_升級專業版")
        ).setup()
    }

    /** Waits for a dialog other than [shown] to show. */
    private fun latestDialog(shown: AlertDialog? = null): AlertDialog {
        // Twenty-second deadline for the dialog to appear.
        val end = System.currentTimeMillis() + 20_000
        // The loop goes on while the latest dialog is the one passed in or is not showing. For
        // example, after cannotBuy is pressed and passed as shown, the wait lasts until the
        // confirm dialog replaces it. Idling runs work posted to the main looper, and the sleep
        // gives background threads time to post results.
        while (ShadowDialog.getLatestDialog().let { it === shown || it?.isShowing != true } &&
            System.currentTimeMillis() < end
        ) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // Past the deadline this returns the latest dialog even if it is not showing; the cast
        // fails if no dialog was ever shown.
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    /** The dialog's buttons answer through the main looper. */
    private fun AlertDialog.press(button: Int) {
        // The click handler can post further work, such as the next request or dialog; idling runs
        // it before the test reads any state.
        getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Reads the standard message view; the !! throws for a dialog without a message.
     */
    private val AlertDialog.message get() = findViewById<TextView>(android.R.id.message)!!.text.toString()

    @Test
    fun withoutPlayStoreBuyingCannotStartAndRestoringFindsNothing() {
        // Uses the app's own billing use case, so buying cannot start and restoring finds no
        // purchase.
        val activity = open().get()
        activity.findViewById<Button>(R.id.purchase_button).performClick()
        val cannotBuy = latestDialog()
        assertEquals("目前不能訂閱此商品喔", cannotBuy.message)
        cannotBuy.press(DialogInterface.BUTTON_POSITIVE)

        // Restoring first asks for confirmation, and only the positive answer starts the recovery.
        activity.findViewById<Button>(R.id.recover_button).performClick()
        val confirm = latestDialog(cannotBuy)
        confirm.press(DialogInterface.BUTTON_POSITIVE)
        val failure = latestDialog(confirm)
        // The failure shows in the title, found through the appcompat alertTitle id because the
        // page uses the androidx AlertDialog.
        assertEquals(context.getString(R.string.purchase_fail), failure.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
        assertTrue(User.instance.isFree())
    }

    /** A billing use case answering as the test says; the only place where anyone gets paid. */
    private class TestBilling(
        private val ready: Boolean,
        private val purchaseResult: Result<Authorization>
    ) : BillingUseCase {
        /**
         * Starts as Connected, so any collector sees a live connection at once, with no call to
         * startConnection.
         */
        override val connectionEventFlow = MutableStateFlow<ConnectionEvent>(ConnectionEvent.Connected)
        override fun startConnection(context: Context) = Unit
        override fun endConnection() = Unit
        override fun isConnected() = true
        /**
         * ready alone decides whether the page lets the purchase go on; false leads to the
         * cannot-buy dialog.
         */
        override suspend fun isReadyToPurchase() = Result.success(ready)
        override suspend fun isSubscriptionSupported() = Result.success(true)
        /**
         * recoverPurchase, purchase and getAuthStatus all return the same purchaseResult, so one
         * Result decides every path.
         */
        override suspend fun recoverPurchase(products: List<Product>) = purchaseResult
        override suspend fun purchase(activity: Activity, product: Product) = purchaseResult
        override suspend fun getAuthStatus() = purchaseResult
    }

    /**
     * Passing this module as billing replaces purchaseUseCaseModule, and factory builds a new
     * TestBilling on each request.
     */
    private fun buyWith(ready: Boolean, result: Result<Authorization>): GooglePlayPurchaseActivity {
        val activity = open(module { factory<BillingUseCase> { TestBilling(ready, result) } }).get()
        activity.findViewById<Button>(R.id.purchase_button).performClick()
        return activity
    }

    @Test
    fun notReadyToPurchaseSaysItCannotBeBought() {
        buyWith(ready = false, result = Result.failure(IllegalStateException()))
        assertEquals("目前不能訂閱此商品喔", latestDialog().message)
        assertTrue(User.instance.isFree())
    }

    @Test
    fun cancelledOrRefusedPurchaseShowsTheFailureAndStaysUnpaid() {
        // The page's dialog shows the failure's exception message as it is.
        buyWith(ready = true, result = Result.failure(IllegalStateException("Receipt could not be verified")))
        assertEquals("Receipt could not be verified", latestDialog().message)
        assertTrue(User.instance.isFree())
    }

    @Test
    fun verifiedPurchaseUpgradesTheMemberOnlyHere() {
        // 30 days in milliseconds: 30 × 24 × 3600 × 1000 = 2,592,000,000. That exceeds Int's
        // 2,147,483,647, so the 30L keeps the arithmetic in Long.
        val until = System.currentTimeMillis() + 30L * 24 * 3600 * 1000
        val activity = buyWith(ready = true, result = Result.success(Authorization(Authorization.State.MOBILE, until)))
        // Dismisses the success dialog; the assertions below read the member state the page has
        // set by then.
        latestDialog().press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(AuthStatus.MOBILE, User.instance.authStatus)
        // The expiry time stored on User.instance is the exact millisecond value the Authorization
        // carried.
        assertEquals(until, User.instance.expiredTime!!.time)
        assertEquals(View.GONE, activity.findViewById<Button>(R.id.purchase_button).visibility)
        // After a successful purchase, leaving the page reports RESULT_OK to the caller.
        activity.onBackPressed()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }
}
