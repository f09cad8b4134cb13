/*
 * Runs VisitBindActivity, which attaches a cellphone to the signed-in account, under Robolectric
 * against the replacement server. The guest test signs in anonymously through IdentityProviderWeb
 * and marks the preferences as guest. It then goes through the code, password and success pages.
 * The member test signs in a seeded account with LoginGraph.signIn and finishes right after the
 * code. Both read the result intent through VisitBindingHelper and check the member record on the
 * server. A further test recreates the activity mid-flow, and the last one checks that
 * MutableEvent delivers a value set straight after observing.
 */
package com.privovio.almevia

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.test.core.app.ApplicationProvider
import com.privovio.almevia.module.variable.MutableEvent
import com.privovio.almevia.module.variable.VisitBindUseParam
import com.privovio.almevia.util.AlmeViaSharedPreferenceManager
import com.privovio.almevia.view.visitbind.base.VisitBindActivity
import com.privovio.almevia.view.visitbind.registery.RegistryCellphoneFragment
import com.privovio.almevia.view.visitbind.registery.RegistryCellphonePasswordFragment
import com.privovio.almevia.view.visitbind.verify.SuccessUseFragment
import com.privovio.almevia.view.visitbind.verify.VerifyFragment
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.request.AccessToken
import com.privovio.backend2.base.model.request.IdentityToken
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.identityprovider.service.IdentityProviderWeb
import com.privovio.stubs.server.ReplacementServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** A guest binds a cellphone: SMS code, password, and the bound cellphone handed back. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VisitBindTest {
    /**
     * A fresh graph and server for every test instance; tearDown stops them.
     */
    private val koin = LoginGraph.start()

    @After
    fun tearDown() = LoginGraph.stop()

    /**
     * Same helper as in the registration tests, on VisitBindActivity: it waits for a visible T and
     * returns that instance, never a hidden earlier one.
     */
    private inline fun <reified T : Fragment> VisitBindActivity.page(): T {
        LoginGraph.waitUntil { supportFragmentManager.fragments.any { it is T && it.isVisible } }
        return supportFragmentManager.fragments.first { it is T && it.isVisible } as T
    }

    @Test
    fun aGuestBindsACellphoneAndGetsItBack() {
        // LoginGraph.signIn only logs in by e-mail, so the anonymous login is done directly here.
        // The tokens are stored in Setting the same way.
        runBlocking {
            val tokens = koin.get<IdentityProviderWeb>().loginByFirebaseAnonymousToken("anonymous-test").getOrThrow()
            koin.get<Setting>(BACKEND2_SETTING).apply {
                accessToken = AccessToken(tokens.accessToken!!)
                identityToken = IdentityToken(tokens.idToken!!)
                refreshToken = tokens.refreshToken!!
            }
        }
        // The guest flag goes into the preferences on top of the tokens; the member tests below
        // leave it unset.
        AlmeViaSharedPreferenceManager.getInstance(koin.get()).isGuest = true
        val intent = VisitBindActivity.createIntent(ApplicationProvider.getApplicationContext(), VisitBindUseParam(26))
        // setup() takes the activity through create, start and resume before any field is touched.
        val activity = Robolectric.buildActivity(VisitBindActivity::class.java, intent).setup().get()

        activity.findViewById<EditText>(R.id.registry_cellphone_account_editText).setText("0911555666")
        activity.findViewById<Button>(R.id.nextStep_sendRequest_button).performClick()
        val verify = activity.page<VerifyFragment>().requireView()
        // The code is stored under the international form, "0911555666" as "+886911555666";
        // getValue throws if none was sent.
        verify.findViewById<EditText>(R.id.verify_code_editText).setText(ReplacementServer.data.codes.getValue("+886911555666"))
        verify.findViewById<Button>(R.id.sendRequest_button).performClick()

        val password = activity.page<RegistryCellphonePasswordFragment>().requireView()
        password.findViewById<EditText>(R.id.registry_password_editText).setText("secret123")
        password.findViewById<EditText>(R.id.registry_password_again_editText).setText("secret123")
        password.findViewById<Button>(R.id.registry_sendRequest_button).performClick()
        // For a guest, the flow needs a password page and a success page before the activity
        // finishes.
        activity.page<SuccessUseFragment>().requireView().findViewById<Button>(R.id.success_start_button).performClick()

        // The activity finishes itself; its result is read from the shadow afterwards.
        LoginGraph.waitUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The number comes back in the local form that was typed, not the "+886" form the server
        // stores.
        assertEquals("0911555666", VisitBindingHelper.getSuccessDataFromIntent(shadowOf(activity).resultIntent)?.cellphone)
        // The same server record that was a guest is now a full member.
        assertFalse(ReplacementServer.data.members.first { it.phone == "+886911555666" }.isGuest)
    }

    @Test
    fun aMemberLinksACellphoneAndGetsItBack() {
        // Signs in the second seeded account, whose record is checked below by pk 1002.
        LoginGraph.signIn(koin, account = "writer@example.com")
        val intent = VisitBindActivity.createIntent(ApplicationProvider.getApplicationContext(), VisitBindUseParam(26))
        val activity = Robolectric.buildActivity(VisitBindActivity::class.java, intent).setup().get()

        activity.findViewById<EditText>(R.id.registry_cellphone_account_editText).setText("0911777888")
        activity.findViewById<Button>(R.id.nextStep_sendRequest_button).performClick()
        val verify = activity.page<VerifyFragment>().requireView()
        verify.findViewById<EditText>(R.id.verify_code_editText).setText(ReplacementServer.data.codes.getValue("+886911777888"))
        // For a signed-in member, an accepted code ends the flow: no password or success page
        // appears before finishing.
        verify.findViewById<Button>(R.id.sendRequest_button).performClick()

        LoginGraph.waitUntil { activity.isFinishing }
        assertEquals("0911777888", VisitBindingHelper.getSuccessDataFromIntent(shadowOf(activity).resultIntent)?.cellphone)
        assertEquals("+886911777888", ReplacementServer.data.members.first { it.pk == 1002L }.phone)
    }

    @Test
    fun aTurnedScreenKeepsOneCellphonePageAndTheCodesCountdown() {
        LoginGraph.signIn(koin, account = "writer@example.com")
        val intent = VisitBindActivity.createIntent(ApplicationProvider.getApplicationContext(), VisitBindUseParam(26))
        // The controller is kept, not just the activity, so recreate can be called on it later.
        val controller = Robolectric.buildActivity(VisitBindActivity::class.java, intent).setup()
        controller.get().findViewById<EditText>(R.id.registry_cellphone_account_editText).setText("0911333444")
        controller.get().findViewById<Button>(R.id.nextStep_sendRequest_button).performClick()
        // Reads through controller.get() on every call, so after recreate it finds the new
        // activity's VerifyFragment, not a view of the destroyed one.
        val resendText = {
            controller.get().page<VerifyFragment>().requireView().findViewById<Button>(R.id.reSend_verifyCode_button).text.toString()
        }
        // The first call only waits for the code page to appear; its text is not used.
        resendText()
        // Advances the main looper's clock by 10 seconds so the countdown on the resend button has
        // moved from its starting text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        val beforeTurn = resendText()

        // Destroys the activity and builds a new one from its saved state, as a screen rotation
        // does.
        controller.recreate()

        // The restored cellphone fragment must not be joined by a second one added again on
        // create.
        assertEquals(1, controller.get().supportFragmentManager.fragments.count { it is RegistryCellphoneFragment })
        // No time passes after the turn, so matching text means the countdown carried over rather
        // than starting again.
        assertEquals(beforeTurn, resendText())
    }

    /** The pages' events (codes, errors, results) reach an observer that came just before, even in the same millisecond. */
    @Test
    fun anEventSetRightAfterObservingIsDelivered() {
        // Each of the 20 rounds uses a new event and sets n straight after observing, with no
        // looper idle in between. Delivery must therefore happen during the set itself.
        repeat(20) { n ->
            val event = MutableEvent<Int>()
            val got = mutableListOf<Int>()
            event.observeForever(Observer { got += it })
            event.value = n
            // Comparing with listOf(n) also fails if the observer got a value on registering or
            // got n twice.
            assertEquals(listOf(n), got)
        }
    }
}
