package com.privovio.community.page.livestream

import android.content.ComponentName
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.privovio.community.R
import com.privovio.community.page.livestream.detail.LiveStreamDetailActivity
import com.privovio.dalbetix.AppHarness
import com.privovio.dalbetix.view.main.MainTabItemEnum
import io.privobex.android.sdk.media.PrivobexMediaCore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Live jobs 1 and 3 from the app's start: the COMMUNITY tab's live page, a stream's screen and its chat. */
@RunWith(RobolectricTestRunner::class)
class LiveStreamFromStartTest {

    @After
    fun tearDown() = AppHarness.stop()

    @Test
    fun theLiveTabListsTheStreamsAndAStreamsChatTakesAMessage() {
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

        // The player's media service is not in the build (ExoPlayer 2.11, see README).
        shadowOf(AppHarness.app).declareComponentUnbindable(ComponentName(AppHarness.app, PrivobexMediaCore.SERVICE_CLASS))
        val stream = AppHarness.next() as LiveStreamDetailActivity
        val chat = stream.findViewById<RecyclerView>(R.id.content_recyclerView)
        AppHarness.waitFor { chat.adapter!!.itemCount == 1 }
        stream.findViewById<EditText>(R.id.message_editText).setText("大家好")
        stream.findViewById<View>(R.id.reply_send_imageView).performClick()
        AppHarness.waitFor { chat.adapter!!.itemCount == 2 }
        assertEquals("", stream.findViewById<EditText>(R.id.message_editText).text.toString())
    }

    private fun exactly(pixels: Int) = View.MeasureSpec.makeMeasureSpec(pixels, View.MeasureSpec.EXACTLY)
}
