/*
 * Goes through the posting checks from a real app start, on the newest article's detail screen, by
 * touching its reply box. The reply box stays at TYPE_NULL while posting is refused and becomes
 * TYPE_CLASS_TEXT once the check yields ACCESS_TO_POST. Before starting, each test changes the
 * replacement server's member data or the remote white list. It then follows the intent or dialog
 * that the refusal leads to.
 */
package com.privovio.dalbetix.utils

import android.app.Activity
import android.content.DialogInterface
import android.text.InputType
import android.widget.EditText
import com.privovio.almevia.view.base.AlmeViaMainActivity
import com.privovio.dalbetix.AppHarness
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.accessweb.AccessWebActivity
import com.privovio.dalbetix.view.forum.DiscussTabJobTest.Companion.forgetStarted
import com.privovio.dalbetix.view.forum.forumdetail.ForumDetailJobTest.Companion.openNewest
import com.privovio.dalbetix.view.forum.forumdetail.ForumDetailJobTest.Companion.touch
import com.privovio.dalbetix.view.login.LoginFromStartTest
import com.privovio.dalbetix.view.main.MainActivity
import com.privovio.stubs.server.ReplacementServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Posting's white-list chain from the app's start, on an article's reply box: each refusal leads where the code leads. */
@RunWith(RobolectricTestRunner::class)
class WhiteListJobTest {
    @After
    fun tearDown() = AppHarness.stop()

    @Test
    fun memberWithoutACellphoneIsSentToBindOneAndMayThenReply() {
        ReplacementServer.start()
        val member = ReplacementServer.data.members.first { it.email == "member@example.com" }
        // Without a phone the member fails the cellphone link, so the touch opens the binding web
        // page.
        member.phone = null
        val detail = openNewest(AppHarness.toMain())
        val input = detail.findViewById<EditText>(R.id.input_message_editText)
        // Clears the intents started so far, so that nextIntent returns the one the touch starts.
        forgetStarted()
        touch(input)
        val bind = AppHarness.nextIntent()!!
        assertEquals(AccessWebActivity::class.java.name, bind.component!!.className)
        assertEquals(InputType.TYPE_NULL, input.inputType)

        member.phone = "+886911111111"
        // The phone is set on the server before the result comes back, so the check after
        // RESULT_OK finds it and enables the input.
        shadowOf(detail).receiveResult(bind, Activity.RESULT_OK, null)
        AppHarness.waitFor { input.inputType == InputType.TYPE_CLASS_TEXT }
        // The passed check is also saved in the local preferences.
        assertEquals(true, SharedPreferencesManager.instance.hasBindCellphone)
    }

    @Test
    fun remoteWhiteListedDomainRepliesWithoutACellphone() {
        ReplacementServer.start()
        ReplacementServer.data.members.first { it.email == "member@example.com" }.phone = null
        // The remote config's white list names the member's own domain, so posting passes without
        // a phone.
        val detail = openNewest(AppHarness.toMain(mapOf("whiteList" to """{"whiteList":["example.com"]}""")))
        val input = detail.findViewById<EditText>(R.id.input_message_editText)
        touch(input)
        // Waits on the view model's result because the check finishes after the touch returns.
        AppHarness.waitFor { detail.viewModel.checkResult.value == CheckResult.ACCESS_TO_POST }
        assertEquals(InputType.TYPE_CLASS_TEXT, input.inputType)
    }

    @Test
    fun guestIsAskedToLogInAndGoesToTheLoginPage() {
        val main = LoginFromStartTest.toMainAsGuest() as MainActivity
        AppHarness.idle()
        forgetStarted()
        val detail = openNewest(main)
        val input = detail.findViewById<EditText>(R.id.input_message_editText)
        touch(input)
        AppHarness.waitFor { detail.dialog.isShowing }
        assertEquals(InputType.TYPE_NULL, input.inputType)
        // Cleared again so that the next intent checked is the one started by the dialog's
        // positive button.
        forgetStarted()
        detail.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(AlmeViaMainActivity::class.java.name, AppHarness.nextIntent()!!.component!!.className)
        // Going to the login page also finishes the detail screen.
        assertTrue(detail.isFinishing)
    }
}
