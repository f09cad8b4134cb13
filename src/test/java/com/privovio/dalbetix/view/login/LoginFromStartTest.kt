package com.privovio.dalbetix.view.login

import android.view.View
import android.widget.Button
import com.google.android.material.tabs.TabLayout
import com.privovio.almevia.view.base.AlmeViaMainActivity
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.identityprovider.service.IdentityProviderWeb
import com.privovio.dalbetix.AppHarness
import com.privovio.dalbetix.R
import com.privovio.dalbetix.di.BINDING_SCOPE_ID
import com.privovio.dalbetix.model.AuthStatus
import com.privovio.dalbetix.model.User
import com.privovio.dalbetix.utils.SharedPreferencesManager
import com.privovio.dalbetix.view.main.MainActivity
import com.privovio.dalbetix.view.main.MainTabItemEnum
import com.privovio.dalbetix.view.tutorial.TutorialActivity
import com.privovio.stubs.server.md5
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.RobolectricTestRunner

/** The login jobs from the app's start: LaunchActivity, the login library's pages, MainActivity. */
@RunWith(RobolectricTestRunner::class)
class LoginFromStartTest {

    @After
    fun tearDown() = AppHarness.stop()

    @Test
    fun theMemberLogsInWithItsTierAndTheNextStartLogsInByItsToken() {
        AppHarness.toMain()
        assertTrue(User.instance.isFreeOrTrial())
        assertEquals("Demo Member", User.instance.nickName)

        // A paid tier kept from before: the next start's login replaces it by the server's.
        User.instance.authStatus = AuthStatus.MOBILE
        AppHarness.launch()
        val login = AppHarness.next() as AlmeViaMainActivity
        // Without the login form: the next screen the app opens (the first start's main screen
        // opened the tutorial too) is the main screen.
        val opened = generateSequence { AppHarness.nextIntent()?.component?.className }
        assertEquals(MainActivity::class.java.name, opened.first { it != TutorialActivity::class.java.name })
        assertTrue(login.isFinishing)
        assertTrue(User.instance.isFreeOrTrial())
    }

    @Test
    fun aGuestGoesFromTheRegisterPageToTheMainScreen() {
        assertTrue(toMainAsGuest() is MainActivity)
        assertTrue(User.instance.isGuest())
    }

    companion object {
        /** The app from its start to the main screen as a guest, from the login page's register page. */
        fun toMainAsGuest(): android.app.Activity? {
            AppHarness.start()
            AppHarness.launch()
            val login = AppHarness.next()!!
            AppHarness.waitFor { login.findViewById<View>(R.id.touch_view) != null }
            login.findViewById<View>(R.id.touch_view).performClick()
            AppHarness.idle()
            login.findViewById<View>(R.id.registry_textView).performClick()
            AppHarness.idle()
            login.findViewById<View>(R.id.guest_button).performClick()
            return AppHarness.next()
        }
    }

    @Test
    fun logOutOnTheOtherTabForgetsTheTokenAndOpensTheLoginPage() {
        val main = AppHarness.toMain()
        main.findViewById<TabLayout>(R.id.main_tabLayout).getTabAt(MainTabItemEnum.POSITION_OTHER)!!.select()
        AppHarness.idle()
        main.findViewById<Button>(R.id.log_out_button).performClick()
        val login = AppHarness.next()!!
        AppHarness.waitFor { login.findViewById<View>(R.id.login_button)?.isShown == true }
        assertEquals("", KoinContextHandler.get().get<Setting>(BACKEND2_SETTING).refreshToken)
        assertNull(KoinContextHandler.get().getScopeOrNull(BINDING_SCOPE_ID))
        assertTrue(main.isFinishing)
    }

    @Test
    fun theMainScreenClosesWhenItsTokenIsNoLongerTheLatest() {
        AppHarness.start()
        AppHarness.launch()
        AppHarness.logInIfAsked(AppHarness.next()!!)
        val toMain = AppHarness.nextIntent()!!
        // The launch screen's watchdog may have checked the new token: the next check waits 3 s.
        Thread.sleep(3_000)
        // The member logs in on another device.
        runBlocking {
            KoinContextHandler.get().get<IdentityProviderWeb>().loginByEmail("member@example.com", md5("password123")).getOrThrow()
        }
        val main = AppHarness.open(toMain)
        AppHarness.waitFor { main.isFinishing }
    }
}
