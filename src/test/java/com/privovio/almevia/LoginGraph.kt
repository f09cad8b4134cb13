package com.privovio.almevia

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.privovio.almevia.di.loginServiceModule
import com.privovio.almevia.di.loginSharedPreferencesModule
import com.privovio.almevia.di.memberProfileCacheModule
import com.privovio.almevia.di.visitBindRepositoryModule
import com.privovio.almevia.di.visitBindViewModelModule
import com.privovio.almevia.module.variable.loginlibraryenum.LoginAction
import com.privovio.almevia.util.AlmeViaSharedPreferenceManager
import com.privovio.almevia.view.base.AlmeViaMainActivity
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.di.backendBaseModule
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.billing.di.billingServiceModule
import com.privovio.backend2.cellphone.di.cellphoneServiceModule
import com.privovio.backend2.common.di.commonServiceModule
import com.privovio.backend2.identityprovider.di.identityProviderServiceModule
import com.privovio.backend2.notification.di.notificationServiceModule
import com.privovio.backend2.profile.di.profileServiceModule
import com.privovio.backend2.base.model.request.AccessToken
import com.privovio.backend2.base.model.request.IdentityToken
import com.privovio.backend2.identityprovider.service.IdentityProviderWeb
import com.privovio.stubs.server.ReplacementServer
import com.privovio.stubs.server.md5
import kotlinx.coroutines.runBlocking
import org.robolectric.shadows.ShadowDialog
import org.junit.Assert.fail
import org.koin.android.ext.koin.androidContext
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The login library's Koin modules and the backend2 ones it calls, against a fresh replacement
 * server; the login screen is opened the way the app opens it (IntentBuilder), its redirect
 * being [REDIRECT].
 */
object LoginGraph {
    val REDIRECT = Intent("com.privovio.almevia.test.MAIN")
    lateinit var url: String

    fun start(): Koin {
        url = ReplacementServer.start()
        // The preference manager is a process-wide singleton: start each test from a first start.
        AlmeViaSharedPreferenceManager.getInstance(ApplicationProvider.getApplicationContext()).clear()
        val koin = startKoin {
            androidContext(ApplicationProvider.getApplicationContext())
            modules(
                listOf(
                    loginServiceModule, loginSharedPreferencesModule, memberProfileCacheModule,
                    visitBindRepositoryModule, visitBindViewModelModule, backendBaseModule,
                    billingServiceModule, cellphoneServiceModule, commonServiceModule,
                    identityProviderServiceModule, notificationServiceModule, profileServiceModule
                )
            )
        }.koin
        koin.get<Setting>(BACKEND2_SETTING).apply {
            domainUrl = url
            clientId = "test"
            appId = 26
        }
        return koin
    }

    fun stop() {
        stopKoin()
        ReplacementServer.stop()
    }

    /** The login screen for [action], as the app's LogInHelper builds it. */
    fun open(action: LoginAction): ActivityController<AlmeViaMainActivity> {
        val intent = AlmeViaMainActivity.IntentBuilder(
            ApplicationProvider.getApplicationContext(), REDIRECT,
            AlmeViaMainActivity.IntentBuilder.BackportSupport(26, url, null, null, null, null)
        ).setLoginAction(action).build()
        return Robolectric.buildActivity(AlmeViaMainActivity::class.java, intent).setup()
    }

    /** Runs the main looper until [done] holds (requests run on background threads). */
    fun waitUntil(done: () -> Boolean) {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        fail("timed out")
    }

    /** Signs the seeded member in through the identity server and stores its tokens, as a login does. */
    fun signIn(koin: Koin, account: String = "member@example.com", password: String = "password123") = runBlocking {
        val tokens = koin.get<IdentityProviderWeb>().loginByEmail(account, md5(password)).getOrThrow()
        koin.get<Setting>(BACKEND2_SETTING).apply {
            accessToken = AccessToken(tokens.accessToken!!)
            identityToken = IdentityToken(tokens.idToken!!)
            refreshToken = tokens.refreshToken!!
        }
    }

    /** The title of the dialog shown last. */
    fun dialogTitle(): String? =
        (ShadowDialog.getLatestDialog() as? android.app.AlertDialog)?.let { shadowOf(it).title?.toString() }

    fun redirected(activity: Activity): Boolean =
        shadowOf(activity).peekNextStartedActivity()?.action == REDIRECT.action
}
