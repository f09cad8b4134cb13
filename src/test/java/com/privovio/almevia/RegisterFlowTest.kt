/*
 * Registers a new account by cellphone through the real pages under Robolectric. The flow goes
 * cellphone number, then SMS code, then password, then success page, then redirect. The page
 * helper waits for each fragment to become visible before using it. verify reads the code the
 * replacement server recorded under the number's international form, unless a code is passed in.
 * The refusal test checks that a wrong code shows a server-error dialog and never reaches the
 * password page. It also checks that the seeded member's cellphone is refused at the password
 * step.
 */
package com.privovio.almevia

import android.app.Application
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.privovio.almevia.module.variable.loginlibraryenum.LoginAction
import com.privovio.almevia.module.variable.loginlibraryenum.LoginType
import com.privovio.almevia.util.AlmeViaSharedPreferenceManager
import com.privovio.almevia.view.base.AlmeViaMainActivity
import com.privovio.almevia.view.registery.RegistryCellphonePasswordFragment
import com.privovio.almevia.view.verify.SuccessUseFragment
import com.privovio.almevia.view.verify.VerifyFragment
import com.privovio.stubs.server.ReplacementServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Registering by cellphone with an SMS code, then logging in with the new account. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RegisterFlowTest {
    private val koin = LoginGraph.start()

    @After
    fun tearDown() = LoginGraph.stop()

    /**
     * Both the wait and the lookup require isVisible, so an earlier hidden instance of T is never
     * returned. reified lets the is-checks use T.
     */
    private inline fun <reified T : Fragment> AlmeViaMainActivity.page(): T {
        LoginGraph.waitUntil { supportFragmentManager.fragments.any { it is T && it.isVisible } }
        return supportFragmentManager.fragments.first { it is T && it.isVisible } as T
    }

    /** From the cellphone page to the password page; the SMS code is read where the server sent it. */
    private fun verify(activity: AlmeViaMainActivity, cellphone: String, code: String? = null): VerifyFragment {
        activity.findViewById<EditText>(R.id.registry_cellphone_account_editText).setText(cellphone)
        activity.findViewById<Button>(R.id.nextStep_sendRequest_button).performClick()
        val verify = activity.page<VerifyFragment>()
        // "0911222333" loses its leading zero and becomes "+886911222333". getValue throws if the
        // server recorded no code there.
        val sent = ReplacementServer.data.codes.getValue("+886" + cellphone.trimStart('0'))
        // A given [code] replaces the sent one, so a wrong code can be typed while the sent one
        // must still exist.
        verify.requireView().findViewById<EditText>(R.id.verify_code_editText).setText(code ?: sent)
        verify.requireView().findViewById<Button>(R.id.sendRequest_button).performClick()
        return verify
    }

    private fun setPassword(activity: AlmeViaMainActivity, password: String) {
        // Waiting for the password page means setPassword only proceeds once the code step was
        // accepted.
        val page = activity.page<RegistryCellphonePasswordFragment>().requireView()
        page.findViewById<EditText>(R.id.registry_password_editText).setText(password)
        page.findViewById<EditText>(R.id.registry_password_again_editText).setText(password)
        page.findViewById<Button>(R.id.registry_sendRequest_button).performClick()
    }

    @Test
    fun aNewCellphoneRegistersWithItsSmsCodeAndLogsIn() {
        val activity = LoginGraph.open(LoginAction.TO_REGISTER_CELLPHONE).get()
        verify(activity, "0911222333")
        setPassword(activity, "secret123")

        activity.page<SuccessUseFragment>().requireView().findViewById<Button>(R.id.success_start_button).performClick()
        LoginGraph.waitUntil { LoginGraph.redirected(activity) }
        assertEquals(LoginType.CELLPHONE, AlmeViaSharedPreferenceManager.getInstance(activity).nowLoginType)
        // The server stores the new member under the international number, as a full member rather
        // than a guest.
        assertTrue(ReplacementServer.data.members.any { it.phone == "+886911222333" && !it.isGuest })
    }

    @Test
    fun aWrongCodeAndATakenCellphoneAreRefused() {
        val activity = LoginGraph.open(LoginAction.TO_REGISTER_CELLPHONE).get()
        // Any code different from the one sent; the sent code is still looked up, so the send
        // itself must succeed.
        verify(activity, "0911222444", code = "000000x")
        LoginGraph.waitUntil { LoginGraph.dialogTitle() == activity.getString(R.string.almevia_server_error) }
        assertTrue(activity.supportFragmentManager.fragments.none { it is RegistryCellphonePasswordFragment })

        // A second activity is opened rather than going back in the first.
        val again = LoginGraph.open(LoginAction.TO_REGISTER_CELLPHONE).get()
        // The login tests log in with "0912345678", so it belongs to the seeded member. The code
        // step passes, and the password step is refused as already registered.
        verify(again, "0912345678")
        setPassword(again, "secret123")
        LoginGraph.waitUntil { LoginGraph.dialogTitle() == again.getString(R.string.almevia_already_registry_mobile) }
    }
}
