/*
 * Drives the forgot-password page under Robolectric, using LoginGraph for the Koin graph, the
 * replacement server and the looper polling. Each test opens the login page and uses forgotPage to
 * reach the forgot-password fragment on one tab. It then fills that tab's field, sends, and waits
 * for the link dialog, matched by its string-resource title. The cellphone test then reads the new
 * password from ReplacementServer.data.codes and logs in with it. The e-mail test only checks that
 * the address was recorded there.
 */
package com.privovio.almevia

import android.app.AlertDialog
import android.app.Application
import android.content.DialogInterface
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.privovio.almevia.module.variable.loginlibraryenum.LoginAction
import com.privovio.almevia.view.base.AlmeViaMainActivity
import com.privovio.almevia.view.forgotpassword.ForgotPasswordFragment
import com.privovio.almevia.view.login.LoginFragment
import com.privovio.stubs.server.ReplacementServer
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Forgot password by cellphone (a new password by SMS, which then logs in) and by e-mail. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ForgotPasswordTest {
    /**
     * Runs once per test instance, before any test method; tearDown stops it, so every test gets
     * its own Koin context and server.
     */
    private val koin = LoginGraph.start()

    @After
    fun tearDown() = LoginGraph.stop()

    /** The forgot-password page, opened from the login page, on the tab at [tab] (0 cellphone, 1 e-mail). */
    private fun forgotPage(activity: AlmeViaMainActivity, tab: Int): ForgotPasswordFragment {
        activity.findViewById<TextView>(R.id.forgot_password_textView).performClick()
        // The fragment change happens later on the looper, so this waits; without it, first below
        // would throw NoSuchElementException.
        LoginGraph.waitUntil { activity.supportFragmentManager.fragments.any { it is ForgotPasswordFragment && it.isVisible } }
        val page = activity.supportFragmentManager.fragments.first { it is ForgotPasswordFragment } as ForgotPasswordFragment
        val tabs = page.requireView().findViewById<TabLayout>(R.id.forgotPassword_tabLayout)
        // Selecting the other tab first means onTabSelected is dispatched for [tab] even if it was
        // already selected. For tab 0 the order is tab 1, then tab 0. Values other than 0 or 1
        // make getTabAt return null and !! throw.
        tabs.getTabAt(1 - tab)!!.select()
        tabs.getTabAt(tab)!!.select()
        return page
    }

    @Test
    fun aNewPasswordSentByCellphoneLogsIn() {
        val activity = LoginGraph.open(LoginAction.TO_LOGIN).get()
        val page = forgotPage(activity, 0)
        page.requireView().findViewById<EditText>(R.id.forgotPassword_cellphone_editText).setText("0912345678")
        page.requireView().findViewById<Button>(R.id.sendRequest_button).performClick()
        LoginGraph.waitUntil { LoginGraph.dialogTitle() == activity.getString(R.string.almevia_get_forgotPassword_link_title) }

        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming the dialog returns to the login page, which must be visible before its fields
        // are filled.
        LoginGraph.waitUntil { activity.supportFragmentManager.fragments.any { it is LoginFragment && it.isVisible } }
        activity.findViewById<EditText>(R.id.account_editText).setText("0912345678")
        // Codes are keyed by the international form, so "0912345678" is looked up as
        // "+886912345678". getValue throws, and fails the test, if no code was sent to that
        // number.
        activity.findViewById<EditText>(R.id.password_editText).setText(ReplacementServer.data.codes.getValue("+886912345678"))
        activity.findViewById<Button>(R.id.login_button).performClick()
        LoginGraph.waitUntil { LoginGraph.redirected(activity) }
    }

    @Test
    fun anEmailAccountGetsTheResetMail() {
        val activity = LoginGraph.open(LoginAction.TO_LOGIN).get()
        val page = forgotPage(activity, 1)
        page.requireView().findViewById<EditText>(R.id.forgotPassword_email_editText).setText("member@example.com")
        page.requireView().findViewById<Button>(R.id.sendRequest_button).performClick()
        LoginGraph.waitUntil { LoginGraph.dialogTitle() == activity.getString(R.string.almevia_get_forgotPassword_link_title) }
        // Checks only that the server recorded a code for the address, not the content of any
        // mail.
        assertTrue("member@example.com" in ReplacementServer.data.codes)
    }
}
