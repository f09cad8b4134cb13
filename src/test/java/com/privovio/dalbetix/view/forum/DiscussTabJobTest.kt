package com.privovio.dalbetix.view.forum

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.tabs.TabLayout
import com.privovio.dalbetix.AppHarness
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.customview.CustomTabLayout
import com.privovio.dalbetix.view.forum.forumdetail.ForumDetailActivity
import com.privovio.dalbetix.view.main.MainActivity
import com.privovio.dalbetix.view.main.MainTabItemEnum
import com.privovio.stubs.server.ReplacementServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The main screen's DISCUSS tab from the app's start: the latest list's paging and refresh, a like, an article opened. */
@RunWith(RobolectricTestRunner::class)
class DiscussTabJobTest {
    @After
    fun tearDown() = AppHarness.stop()

    @Test
    fun latestListPagesRefreshesLikesAndOpensAnArticle() {
        val main = AppHarness.toMain()
        val forum = ReplacementServer.data.forum
        val writer = ReplacementServer.data.member(1002)
        repeat(25) { forum.post(writer, "2330 第${it}則", writer.channelId, listOf("2330" to 1)) }
        val list = openLatestList(main)
        val discussions = forum.topLevel().filter { it.kind == "DISCUSS" }
        AppHarness.waitFor { list.adapter?.itemCount == 20 }
        assertEquals(discussions.first().text, list.row(0).text(R.id.text_view_content))

        // Scrolled to its end, the list asks for the articles older than its last row.
        list.smoothScrollToPosition(19)
        AppHarness.waitFor { list.adapter!!.itemCount == discussions.size }

        // A refresh starts again from the newest: a new post leads the list.
        forum.post(writer, "2330 剛剛發的", writer.channelId, listOf("2330" to 1))
        val swipe = main.findViewById<SwipeRefreshLayout>(R.id.forum_list_swipeRefresh)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        AppHarness.waitFor { list.adapter!!.itemCount == 20 }
        list.scrollToPosition(0)
        AppHarness.idle()
        assertEquals("2330 剛剛發的", list.row(0).text(R.id.text_view_content))

        list.row(0).findViewById<View>(R.id.like_touch_view).performClick()
        AppHarness.waitFor { forum.topLevel().first().likes.size == 1 }
        AppHarness.idle()
        assertEquals("1", list.row(0).text(R.id.text_view_like_count))

        list.row(0).findViewById<View>(R.id.discuss_touch_view).performClick()
        val detail = AppHarness.nextIntent()!!
        assertEquals(ForumDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(ForumDetailActivity.LATEST_DISCUSS, detail.getIntExtra("PAGE", -1))
    }

    companion object {
        /** The DISCUSS tab, then its second label (latest); the list it shows. */
        fun openLatestList(main: MainActivity): RecyclerView {
            main.findViewById<TabLayout>(R.id.main_tabLayout).getTabAt(MainTabItemEnum.POSITION_DISCUSS)!!.select()
            AppHarness.idle()
            val labels = main.findViewById<CustomTabLayout>(R.id.forum_select_page_customTabLayout)
            val time = SystemClock.uptimeMillis()
            labels.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, labels.width * 0.75f, 5f, 0))
            AppHarness.idle()
            return main.findViewById(R.id.forum_list_recyclerView)
        }

        fun RecyclerView.row(position: Int): View = findViewHolderForAdapterPosition(position)!!.itemView

        fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

        /** Drops the activities started so far (the first start's tutorial), so the next one is the test's. */
        fun forgetStarted() {
            while (shadowOf(AppHarness.app).nextStartedActivity != null) Unit
        }
    }
}
