/*
 * Checks logout and the stale-token polling against the replacement server. Each test first stores
 * the seeded member's tokens with LoginGraph.signIn. Setting and IdentityProviderWeb are resolved
 * once from the same Koin graph, so the tests see what the activity and the polling write.
 */
package com.privovio.almevia

import android.app.Application
import com.privovio.almevia.module.IsLatestPolling
import com.privovio.almevia.module.variable.loginlibraryenum.LoginAction
import com.privovio.almevia.util.AlmeViaSharedPreferenceManager
import com.privovio.almevia.view.login.LoginFragment
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.identityprovider.service.IdentityProviderWeb
import com.privovio.stubs.server.md5
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Logging out (the app's LOGOUT entry) and the stale-token watchdog. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LogoutTest {
    private val koin = LoginGraph.start()
    private val setting = koin.get<Setting>(BACKEND2_SETTING)
    private val web = koin.get<IdentityProviderWeb>()

    @After
    fun tearDown() = LoginGraph.stop()

    @Test
    fun logoutForgetsTheTokensRevokesThemAndShowsTheLoginPage() {
        LoginGraph.signIn(koin)
        val refreshToken = setting.refreshToken
        // start() cleared the preferences, so the flag is reset before LOGOUT opens.
        AlmeViaSharedPreferenceManager.getInstance(koin.get()).isFirstUseApp = false

        val activity = LoginGraph.open(LoginAction.LOGOUT).get()
        // Revocation is checked from the server's side: it polls until a refresh with the old
        // token fails. Each poll is a blocking call on the test thread.
        LoginGraph.waitUntil { runBlocking { web.refreshToken(refreshToken).isFailure } }
        // Logout leaves empty strings, not nulls, in the stored tokens.
        assertEquals("", setting.refreshToken)
        assertEquals("", setting.identityToken.memberId)
        LoginGraph.waitUntil { activity.supportFragmentManager.fragments.any { it is LoginFragment && it.isVisible } }
    }

    @Test
    fun aTokenMadeStaleByAnotherLoginIsReported() {
        LoginGraph.signIn(koin)
        // A second login for the same member whose new tokens are discarded; only the older,
        // stored tokens stay in Setting.
        runBlocking { web.loginByEmail("member@example.com", md5("password123")).getOrThrow() }
        var expired = false
        // The callback only sets a flag, which waitUntil polls.
        val polling = IsLatestPolling(koin.get(), setting, web, 0) { expired = true }
        val job = GlobalScope.launch { polling.start() }
        LoginGraph.waitUntil { expired }
        // The GlobalScope job is not tied to the test, so both the polling and the job are stopped
        // before tearDown stops Koin.
        polling.stop()
        job.cancel()
    }
}
