package com.privovio.community.page.livestream

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.privovio.community.R
import com.privovio.community.page.livestream.detail.LiveStreamDetailActivity
import com.privovio.dalbetix.AppHarness
import com.privovio.dalbetix.view.main.MainTabItemEnum
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Live job 1 from the app's start: the COMMUNITY tab's live page, a row opens the stream's screen. */
@RunWith(RobolectricTestRunner::class)
class LiveStreamFromStartTest {

    @After
    fun tearDown() = AppHarness.stop()

    @Test
    fun theLiveTabListsTheStreamsAndARowOpensItsStream() {
        val main = AppHarness.toMain()
        main.findViewById<TabLayout>(com.privovio.dalbetix.R.id.main_tabLayout)
            .getTabAt(MainTabItemEnum.POSITION_COMMUNITY)!!.select()
        AppHarness.idle()
        main.findViewById<ViewPager2>(R.id.community_child_fragment_viewPager2).setCurrentItem(4, false)
        AppHarness.waitFor {
            main.window.decorView.apply { measure(exactly(1080), exactly(1920)); layout(0, 0, 1080, 1920) }
            main.findViewById<RecyclerView>(R.id.live_stream_post_recyclerView)?.adapter?.itemCount == 2
        }
        val list = main.findViewById<RecyclerView>(R.id.live_stream_post_recyclerView)
        // The first start's tutorial, opened by the main screen, is not this job's.
        while (shadowOf(AppHarness.app).nextStartedActivity != null) continue
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The stream's screen and its chat: LiveStreamJobTest and LiveChatJobTest.
        assertEquals(LiveStreamDetailActivity::class.java.name, AppHarness.nextIntent()!!.component!!.className)
    }

    private fun exactly(pixels: Int) = View.MeasureSpec.makeMeasureSpec(pixels, View.MeasureSpec.EXACTLY)
}
