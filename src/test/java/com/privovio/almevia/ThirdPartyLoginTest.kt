/*
 * Presses the guest and Facebook login buttons on the real pages under Robolectric and waits until
 * the activity starts the redirect intent. Each test then checks the login type stored in the
 * preferences. It also checks that the replacement server holds a member of the matching kind.
 */
package com.privovio.almevia

import android.app.Application
import android.view.View
import android.widget.Button
import com.privovio.almevia.module.variable.loginlibraryenum.LoginAction
import com.privovio.almevia.module.variable.loginlibraryenum.LoginType
import com.privovio.almevia.util.AlmeViaSharedPreferenceManager
import com.privovio.stubs.server.ReplacementServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Guest login (Firebase anonymous) and Facebook login, through their stand-ins, to the main screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ThirdPartyLoginTest {
    private val koin = LoginGraph.start()

    @After
    fun tearDown() = LoginGraph.stop()

    @Test
    fun aGuestSignsInAnonymouslyAndGoesOnToTheMainScreen() {
        // The guest button is on the cellphone-register page, so that action is opened instead of
        // TO_LOGIN.
        val activity = LoginGraph.open(LoginAction.TO_REGISTER_CELLPHONE).get()
        activity.findViewById<Button>(R.id.guest_button).performClick()

        LoginGraph.waitUntil { LoginGraph.redirected(activity) }
        assertEquals(LoginType.GUEST, AlmeViaSharedPreferenceManager.getInstance(activity).nowLoginType)
        // Only checks that some guest member exists on the server, not which one.
        assertTrue(ReplacementServer.data.members.any { it.isGuest })
    }

    @Test
    fun facebookLoginMakesAMemberAndGoesOnToTheMainScreen() {
        val activity = LoginGraph.open(LoginAction.TO_LOGIN).get()
        // The click target is the Facebook layout itself, not a Button inside it.
        activity.findViewById<View>(R.id.login_fb_button_layout).performClick()

        LoginGraph.waitUntil { LoginGraph.redirected(activity) }
        assertEquals(LoginType.FACEBOOK_LOGIN, AlmeViaSharedPreferenceManager.getInstance(activity).nowLoginType)
        // Any member carrying a Facebook token counts.
        assertTrue(ReplacementServer.data.members.any { it.facebookToken != null })
    }
}
