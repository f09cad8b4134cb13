/*
 * Drives three pages of the login activity under Robolectric and checks where each leads. The
 * first-use page comes from a DEFAULT start on preferences that LoginGraph.start() cleared. The
 * terms link loads a URL into a WebView. The remember-password switch decides whether the password
 * is stored. Each step waits with LoginGraph.waitUntil for the expected fragment or redirect,
 * since navigation and requests finish later on the looper.
 */
package com.privovio.almevia

import android.app.Application
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.privovio.almevia.module.variable.loginlibraryenum.LoginAction
import com.privovio.almevia.util.AlmeViaSharedPreferenceManager
import com.privovio.almevia.view.first.FirstUseFragment
import com.privovio.almevia.view.login.LoginFragment
import com.privovio.almevia.view.web.WebFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The first-use page, the terms page and the remember-password switch. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PagesTest {
    private val koin = LoginGraph.start()

    @After
    fun tearDown() = LoginGraph.stop()

    @Test
    fun theFirstStartShowsTheFirstUsePageWhichLeadsToLogin() {
        // DEFAULT with freshly cleared preferences is what leads to the first-use page here.
        val activity = LoginGraph.open(LoginAction.DEFAULT).get()
        LoginGraph.waitUntil { activity.supportFragmentManager.fragments.any { it is FirstUseFragment && it.isVisible } }
        // Tapping the touch view is the only step between the first-use page and the login page.
        activity.findViewById<View>(R.id.touch_view).performClick()
        LoginGraph.waitUntil { activity.supportFragmentManager.fragments.any { it is LoginFragment && it.isVisible } }
    }

    @Test
    fun theTermsLinkOpensTheTermsPage() {
        val activity = LoginGraph.open(LoginAction.TO_REGISTER_CELLPHONE).get()
        // The terms link is on the cellphone-register page, which is why TO_REGISTER_CELLPHONE is
        // opened.
        activity.findViewById<TextView>(R.id.service_license_text_textView).performClick()
        LoginGraph.waitUntil { activity.supportFragmentManager.fragments.any { it is WebFragment && it.isVisible } }
        val web = activity.supportFragmentManager.fragments.first { it is WebFragment }.requireView()
        // ShadowWebView records the URL the WebView was asked to load without fetching it; here it
        // is compared with the URL string resource.
        assertEquals(activity.getString(R.string.almevia_service_policy_url),
            shadowOf(web.findViewById<WebView>(R.id.show_url_webView)).lastLoadedUrl)
    }

    @Test
    fun thePasswordIsKeptOnlyWhileRememberIsOn() {
        val activity = LoginGraph.open(LoginAction.TO_LOGIN).get()
        val preferences = AlmeViaSharedPreferenceManager.getInstance(activity)
        // With cleared preferences, remembering is on by default; the test turns it off.
        assertTrue(preferences.isNeedRememberPassword)
        // Switched off before the login, so the login stores the choice along with the account.
        activity.findViewById<SwitchCompat>(R.id.remember_password_switch).isChecked = false
        activity.findViewById<EditText>(R.id.account_editText).setText("member@example.com")
        activity.findViewById<EditText>(R.id.password_editText).setText("password123")
        activity.findViewById<Button>(R.id.login_button).performClick()

        LoginGraph.waitUntil { LoginGraph.redirected(activity) }
        assertEquals("member@example.com", preferences.userAccount)
        // The account is kept, but the password is stored as an empty string.
        assertEquals("", preferences.userPassword)
    }
}
