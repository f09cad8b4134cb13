/*
 * Sends advice from the main screen's other menu, then checks that a later answer is announced.
 * The test fills the advice dialog's first text box and confirms. It waits for the
 * sent-confirmation title and reads back the one article id saved in SharedPreferencesManager. It
 * posts an answer under that id as member 1002 and reopens the main screen. The notice it raises
 * must open the answer in WebViewActivity.
 */
package com.privovio.dalbetix.view.dialog

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.privovio.dalbetix.AppHarness
import com.privovio.dalbetix.R
import com.privovio.dalbetix.utils.SharedPreferencesManager
import com.privovio.dalbetix.view.WebViewActivity
import com.privovio.dalbetix.view.main.MainActivity
import com.privovio.dalbetix.view.main.MainTabItemEnum
import com.privovio.stubs.server.ReplacementServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Advice from the other menu, then the main screen's notice once the writer has answered it. */
@RunWith(RobolectricTestRunner::class)
class AdviceJobTest {
    @After
    fun tearDown() = AppHarness.stop()

    /**
     * Reads the most recent dialog shown; it must be an AndroidX AlertDialog.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * Reads the AndroidX alert's title view. The result is null while the dialog has no title
     * view.
     */
    private fun shownTitle() = latestDialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text?.toString()

    @Test
    fun adviceIsSentAndItsAnswerIsAnnouncedOnTheMainScreen() {
        val main = AppHarness.toMain()
        main.findViewById<TabLayout>(R.id.main_tabLayout).getTabAt(MainTabItemEnum.POSITION_OTHER)!!.select()
        AppHarness.idle()
        val menu = main.findViewById<RecyclerView>(R.id.other_recyclerView)
        // Position 7 of the other menu is the advice item. Its holder must already be bound, or
        // the !! throws.
        menu.findViewHolderForAdapterPosition(7)!!.itemView.findViewById<View>(R.id.other_item_linearLayout).performClick()
        AppHarness.idle()
        val form = latestDialog()
        // Walks the dialog's view tree one level at a time, stopping when a level has no children.
        // It takes the first EditText in that breadth-first order.
        val box = generateSequence(listOf(form.window!!.decorView)) { level ->
            level.filterIsInstance<ViewGroup>().flatMap { group -> (0 until group.childCount).map { group.getChildAt(it) } }.ifEmpty { null }
        }.flatten().filterIsInstance<EditText>().first()
        box.setText("希望加入夜盤")
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The send-confirmation dialog replaces the form once the server accepts the advice.
        AppHarness.waitFor { shownTitle() == main.getString(R.string.advice_send_title) }
        val ids = SharedPreferencesManager.instance.recommendArticleId
        // Exactly one saved article id means this advice produced one stored article.
        assertEquals(1, ids.size)

        // The writer answers; the next start of the main screen announces it and opens the answer.
        val writer = ReplacementServer.data.member(1002)
        // The answer is posted with parentId set to the saved id, so it counts as a reply to this
        // advice.
        ReplacementServer.data.forum.post(writer, "已排入規劃", writer.channelId, emptyList(), parentId = ids[0])
        AppHarness.open(Intent(main, MainActivity::class.java))
        // Reopening MainActivity makes it check for answers. The test waits until the shown
        // dialog's title is the reply notice.
        AppHarness.waitFor { shownTitle() == main.getString(R.string.reply_notification) }
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val answer = AppHarness.nextIntent()!!
        assertEquals(WebViewActivity::class.java.name, answer.component!!.className)
    }
}
