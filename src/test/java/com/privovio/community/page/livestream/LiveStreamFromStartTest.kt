package com.privovio.community.page.livestream

import android.content.Intent
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.privovio.community.R
import com.privovio.community.page.livestream.detail.LiveStreamDetailActivity
import com.privovio.community.page.livestream.detail.chat.LiveStreamChatAdapter
import com.privovio.community.page.livestream.detail.otherMemberSays
import com.privovio.community.variable.livestream.ShowMessage.Type
import com.privovio.dalbetix.AppHarness
import com.privovio.dalbetix.view.main.MainTabItemEnum
import io.privobex.android.sdk.media.LinkedController
import io.privobex.android.sdk.media.LinkedSession
import io.privobex.android.sdk.media.LinkedTransportControls
import io.privobex.android.sdk.media.MediaSessionLink
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Live jobs 1, 2 and 3 from the app's start: the COMMUNITY tab's live page, a row opens the stream's
 * screen, whose player plays the stream's playback URL in the media service and shows its status;
 * on that screen a text the member sends shows in the chat as their own, and a poll brings another's.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LinkedSession::class, LinkedController::class, LinkedTransportControls::class])
class LiveStreamFromStartTest {
    private val mediaService = lazy { MediaSessionLink.startService() }

    @After
    fun tearDown() {
        if (mediaService.isInitialized()) MediaSessionLink.stop(mediaService.value)
        AppHarness.stop()
    }

    @Test
    fun theLiveTabListsTheStreamsAndARowOpensItsStreamWhichPlaysAndChats() {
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
        val opened = AppHarness.nextIntent()!!
        assertEquals(LiveStreamDetailActivity::class.java.name, opened.component!!.className)

        // The stream's player: the media service, first refused for want of the SDK's credential, is
        // connected again once the credential is validated; the stream, live on the server, is
        // played from its playback URL.
        val service = mediaService.value.get()
        val screen = AppHarness.open(opened)
        val stream = "${AppHarness.serverUrl}app.privobex.net/api/v1/lives/4BY7RaV3/index.m3u8"
        AppHarness.waitFor { service.callbacks?.get("ACTION_PLAY_CONTENT")?.player != null }
        assertEquals(stream, service.callbacks["ACTION_PLAY_CONTENT"]!!.player.currentMediaItem!!.playbackProperties!!.uri.toString())
        val controller = MediaControllerCompat.getMediaController(screen)
        assertEquals(stream, controller.metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI))
        assertEquals("live", controller.extras.getString("broadcastingState"))

        // The stream's chat (room 4150): the member's text, sent from the input, shows as their own
        // and the input is cleared; another member's message comes with the next poll.
        val chat = screen.findViewById<RecyclerView>(R.id.content_recyclerView).adapter as LiveStreamChatAdapter
        fun shown() = chat.currentList.map { it.content to it.messageType }
        AppHarness.waitFor { shown().isNotEmpty() }
        val input = screen.findViewById<EditText>(R.id.message_editText)
        input.setText("大家好")
        screen.findViewById<View>(R.id.reply_send_imageView).performClick()
        AppHarness.waitFor { shown().size == 2 && input.text.isEmpty() }
        otherMemberSays("盤前先看台積電")
        AppHarness.waitFor { shown().size == 3 }
        assertEquals(listOf("歡迎來到直播聊天室" to Type.TEXT_OTHER, "大家好" to Type.TEXT_ME, "盤前先看台積電" to Type.TEXT_OTHER), shown())
    }

    @Test
    fun theStreamPlaysAgainWhenItsScreenComesBack() {
        AppHarness.start()
        val service = mediaService.value.get()
        fun player() = service.callbacks?.get("ACTION_PLAY_CONTENT")?.player
        val screen = Robolectric.buildActivity(LiveStreamDetailActivity::class.java,
            Intent(AppHarness.app, LiveStreamDetailActivity::class.java)).setup()
        AppHarness.waitFor { player() != null }
        // leaving the screen stops the stream; coming back plays it again
        screen.pause()
        AppHarness.waitFor { player() == null }
        screen.resume()
        AppHarness.waitFor { player() != null }
        screen.pause().stop().destroy()
    }

    private fun exactly(pixels: Int) = View.MeasureSpec.makeMeasureSpec(pixels, View.MeasureSpec.EXACTLY)
}
