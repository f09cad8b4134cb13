/*
 * Logs in through the real login page under Robolectric and checks what a login leaves behind. It
 * checks the identity token in the shared Setting, the login type in the preferences, and the
 * member profile and auth type on the activity's loginModule. Each test types into the fields with
 * logIn and then polls with LoginGraph.waitUntil, because the requests finish off the main thread.
 * Refusals are recognised by the title of the last dialog. The token tests store tokens before the
 * activity is built, so AUTO_LOGIN finds them at start.
 */
package com.privovio.almevia

import android.app.Application
import android.widget.Button
import android.widget.EditText
import com.privovio.almevia.module.variable.loginlibraryenum.AuthType
import com.privovio.almevia.module.variable.loginlibraryenum.LoginAction
import com.privovio.almevia.module.variable.loginlibraryenum.LoginType
import com.privovio.almevia.util.AlmeViaSharedPreferenceManager
import com.privovio.almevia.view.base.AlmeViaMainActivity
import com.privovio.almevia.view.login.LoginFragment
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.identityprovider.service.IdentityProviderWeb
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Logging in: by password, automatically with a stored token, and the refusals. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoginFlowTest {
    /**
     * A fresh graph and server for every test instance; tearDown stops them.
     */
    private val koin = LoginGraph.start()

    @After
    fun tearDown() = LoginGraph.stop()

    /**
     * Does not wait for the result. Every caller follows with waitUntil on a redirect or a dialog
     * title.
     */
    private fun logIn(activity: AlmeViaMainActivity, account: String, password: String) {
        activity.findViewById<EditText>(R.id.account_editText).setText(account)
        activity.findViewById<EditText>(R.id.password_editText).setText(password)
        activity.findViewById<Button>(R.id.login_button).performClick()
    }

    @Test
    fun emailAndPasswordLogInFetchTheMemberAndGoOnToTheMainScreen() {
        val activity = LoginGraph.open(LoginAction.TO_LOGIN).get()
        logIn(activity, "member@example.com", "password123")

        // Also waiting for isFinishing lets the assertions below see everything the login stored
        // before the activity closed itself.
        LoginGraph.waitUntil { LoginGraph.redirected(activity) && activity.isFinishing }
        // The member id is read from the identity token saved in Setting, so this checks that the
        // token was stored, not just that the screen moved on.
        assertEquals("1001", koin.get<Setting>(BACKEND2_SETTING).identityToken.memberId)
        assertEquals(LoginType.EMAIL, AlmeViaSharedPreferenceManager.getInstance(activity).nowLoginType)
        assertEquals("Demo Member", activity.loginModule.memberProfileCache.data.nickName)
        assertEquals("+886912345678", activity.loginModule.memberProfileCache.data.cellphone)
        assertEquals(AuthType.FREE, activity.loginModule.authManager.authType)
    }

    @Test
    fun cellphoneLoginWorksAndAWrongPasswordIsShownAsSuch() {
        val activity = LoginGraph.open(LoginAction.TO_LOGIN).get()
        logIn(activity, "0912345678", "wrong-password")
        // A cellphone account with a wrong password gets its own title, different from the e-mail
        // title in the next test.
        LoginGraph.waitUntil { LoginGraph.dialogTitle() == activity.getString(R.string.almevia_wrong_password_input) }
        assertFalse(LoginGraph.redirected(activity))

        // The same activity is reused: after a refusal, the page still accepts a second attempt.
        logIn(activity, "0912345678", "password123")
        LoginGraph.waitUntil { LoginGraph.redirected(activity) }
        assertEquals(LoginType.CELLPHONE, AlmeViaSharedPreferenceManager.getInstance(activity).nowLoginType)
    }

    @Test
    fun wrongEmailPasswordAndEmptyFieldsAreRefused() {
        val activity = LoginGraph.open(LoginAction.TO_LOGIN).get()
        // An empty password is refused with the format title before the wrong-password title can
        // appear.
        logIn(activity, "member@example.com", "")
        LoginGraph.waitUntil { LoginGraph.dialogTitle() == activity.getString(R.string.almevia_wrong_format_title) }

        logIn(activity, "member@example.com", "wrong-password")
        LoginGraph.waitUntil { LoginGraph.dialogTitle() == activity.getString(R.string.almevia_wrong_account_password_input) }
        assertFalse(LoginGraph.redirected(activity))
    }

    @Test
    fun aStoredTokenLogsInAutomatically() {
        // Tokens go into Setting before the activity exists, so AUTO_LOGIN has them from its first
        // step.
        LoginGraph.signIn(koin)
        val activity = LoginGraph.open(LoginAction.AUTO_LOGIN).get()
        LoginGraph.waitUntil { LoginGraph.redirected(activity) }
        assertEquals("1001", koin.get<Setting>(BACKEND2_SETTING).identityToken.memberId)
    }

    @Test
    fun aRevokedTokenFallsBackToTheLoginPage() {
        LoginGraph.signIn(koin)
        val setting = koin.get<Setting>(BACKEND2_SETTING)
        // Revokes on the server only. Setting keeps the now-dead tokens, so the activity still has
        // one to try.
        runBlocking { koin.get<IdentityProviderWeb>().revokeToken(setting.refreshToken).getOrThrow() }
        // start() cleared the preferences, so this flag is set to false before the activity is
        // built.
        AlmeViaSharedPreferenceManager.getInstance(koin.get()).isFirstUseApp = false

        val activity = LoginGraph.open(LoginAction.AUTO_LOGIN).get()
        // Only requires the fragment to be added, not visible; the button check below confirms the
        // page's view exists.
        LoginGraph.waitUntil { activity.supportFragmentManager.fragments.any { it is LoginFragment } }
        assertFalse(LoginGraph.redirected(activity))
        assertNotNull(activity.findViewById(R.id.login_button))
    }
}
