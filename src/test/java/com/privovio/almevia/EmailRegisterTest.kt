/*
 * Robolectric tests of e-mail registration on the login library's screens, run against the
 * replacement server that LoginGraph starts. register opens the main activity on the
 * register-by-e-mail action and waits for the registration fragment to become visible. It then
 * fills the e-mail field and both password fields and sends the request. Each test then waits for
 * a result dialog, which it recognises by its title.
 */
package com.privovio.almevia

import android.app.AlertDialog
import android.app.Application
import android.content.DialogInterface
import android.widget.Button
import android.widget.EditText
import com.privovio.almevia.module.variable.loginlibraryenum.LoginAction
import com.privovio.almevia.util.AlmeViaSharedPreferenceManager
import com.privovio.almevia.view.login.LoginFragment
import com.privovio.almevia.view.registery.RegistryEmailFragment
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Registering by e-mail; the new account then logs in. A taken e-mail is refused. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EmailRegisterTest {
    /**
     * Each test gets its own Koin and server, because JUnit builds a new instance per test;
     * tearDown stops both.
     */
    private val koin = LoginGraph.start()

    @After
    fun tearDown() = LoginGraph.stop()

    private fun register(email: String): RegistryEmailFragment {
        // Past the first start, the login page hands the e-mail action on to the registration page.
        AlmeViaSharedPreferenceManager.getInstance(koin.get()).isFirstUseApp = false
        val activity = LoginGraph.open(LoginAction.TO_REGISTER_EMAIL).get()
        // waitUntil idles the main looper up to 1500 times, 20 ms apart, because requests finish
        // on background threads.
        LoginGraph.waitUntil { activity.supportFragmentManager.fragments.any { it is RegistryEmailFragment && it.isVisible } }
        val page = activity.supportFragmentManager.fragments.first { it is RegistryEmailFragment } as RegistryEmailFragment
        page.requireView().apply {
            findViewById<EditText>(R.id.registry_email_account_editText).setText(email)
            findViewById<EditText>(R.id.registry_password_editText).setText("secret123")
            findViewById<EditText>(R.id.registry_password_again_editText).setText("secret123")
            findViewById<Button>(R.id.registry_sendRequest_button).performClick()
        }
        return page
    }

    @Test
    fun aNewEmailRegistersAndThenLogsIn() {
        val activity = register("new@example.com").requireActivity()
        // Confirming the success dialog leads back to the login page, where the new credentials
        // are entered.
        LoginGraph.waitUntil { LoginGraph.dialogTitle() == activity.getString(R.string.almevia_registry_email_success_title) }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        LoginGraph.waitUntil { activity.supportFragmentManager.fragments.any { it is LoginFragment && it.isVisible } }
        activity.findViewById<EditText>(R.id.account_editText).setText("new@example.com")
        activity.findViewById<EditText>(R.id.password_editText).setText("secret123")
        activity.findViewById<Button>(R.id.login_button).performClick()
        // A successful login shows up as the REDIRECT intent, which LoginGraph handed to the
        // screen, being started.
        LoginGraph.waitUntil { LoginGraph.redirected(activity) }
    }

    @Test
    fun aTakenEmailIsRefused() {
        val activity = register("member@example.com").requireActivity()
        // This address is the default account that LoginGraph.signIn logs in as, so the server
        // treats it as already registered.
        LoginGraph.waitUntil { LoginGraph.dialogTitle() == activity.getString(R.string.almevia_already_registry_mail) }
    }
}
