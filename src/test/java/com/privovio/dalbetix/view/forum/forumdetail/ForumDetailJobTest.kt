package com.privovio.dalbetix.view.forum.forumdetail

import android.os.SystemClock
import android.text.InputType
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.privovio.dalbetix.AppHarness
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.forum.DiscussTabJobTest.Companion.openLatestList
import com.privovio.dalbetix.view.forum.DiscussTabJobTest.Companion.row
import com.privovio.dalbetix.view.forum.DiscussTabJobTest.Companion.text
import com.privovio.dalbetix.view.main.MainActivity
import com.privovio.stubs.server.ReplacementServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** An article's detail, opened from the DISCUSS tab: its replies, a reply sent, a like counted. */
@RunWith(RobolectricTestRunner::class)
class ForumDetailJobTest {
    @After
    fun tearDown() = AppHarness.stop()

    @Test
    fun repliesShowAReplyIsSentAndALikeCounts() {
        val main = AppHarness.toMain()
        val forum = ReplacementServer.data.forum
        val article = forum.topLevel().first { it.kind == "DISCUSS" }
        forum.post(ReplacementServer.data.member(1002), "我也這麼想", article.channelId, emptyList(), parentId = article.id)
        val detail = openNewest(main)
        val rows = detail.findViewById<RecyclerView>(R.id.recycler_view_detail_froum)
        AppHarness.waitFor { rows.adapter?.itemCount == 2 }
        assertEquals("我也這麼想", rows.row(1).text(R.id.text_view_content))

        // Touching the box checks that the member may post (the demo member has a bound cellphone).
        val input = detail.findViewById<EditText>(R.id.input_message_editText)
        touch(input)
        AppHarness.waitFor { detail.viewModel.checkResult.value != null }
        assertEquals(InputType.TYPE_CLASS_TEXT, input.inputType)
        input.setText("同意")
        detail.findViewById<View>(R.id.input_button_imageView).performClick()
        AppHarness.waitFor { rows.adapter?.itemCount == 3 }
        assertEquals("同意", forum.replies(article.id).last().text)
        rows.scrollToPosition(2)
        AppHarness.idle()
        assertEquals("同意", rows.row(2).text(R.id.text_view_content))

        rows.row(1).findViewById<View>(R.id.like_touch_view).performClick()
        AppHarness.waitFor { forum.replies(article.id).first().likes.isNotEmpty() }
    }

    companion object {
        /** Opens the newest article of the DISCUSS tab's latest list, as a tap on it does. */
        fun openNewest(main: MainActivity): ForumDetailActivity {
            val list = openLatestList(main)
            AppHarness.waitFor { (list.adapter?.itemCount ?: 0) > 0 }
            list.row(0).findViewById<View>(R.id.discuss_touch_view).performClick()
            val detail = AppHarness.next() as ForumDetailActivity
            // The app skips the white-list check of a touch while the replies load.
            AppHarness.waitFor { detail.viewModel.isLoading.value == false }
            return detail
        }

        /** A tap: finger down and up on [view]. */
        fun touch(view: View) {
            val time = SystemClock.uptimeMillis()
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 1f, 1f, 0))
            AppHarness.idle()
        }
    }
}
