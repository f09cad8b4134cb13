package com.privovio.community.page.livestream

import android.app.Application
import android.content.ComponentName
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.privovio.community.CommunityGraph
import com.privovio.community.R
import com.privovio.community.di.COMMUNITY_LIVE_STREAMING_VIEWMODEL
import com.privovio.community.di.communityViewModelModule
import com.privovio.community.page.livestream.detail.LiveStreamDetailActivity
import com.privovio.stubs.server.ReplacementServer
import io.privobex.android.sdk.authentication.credential.Credential
import io.privobex.android.sdk.media.PrivobexMediaCore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Jobs 1 and 2: the live-stream tab lists the server's streams; tapping one opens the stream's
 * screen, whose chat loads and whose player connects to the media service.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LiveStreamJobTest {
    init {
        CommunityGraph.start()
        loadKoinModules(communityViewModelModule)
    }

    @After
    fun tearDown() = CommunityGraph.stop()

    /** The live-stream tab on its own screen, once it lists the server's two streams. */
    private fun openList(): LiveStreamFragment {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = LiveStreamFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        waitFor { fragment.requireView().findViewById<RecyclerView>(R.id.live_stream_post_recyclerView).adapter!!.itemCount == 2 }
        return fragment
    }

    @Test
    fun listShowsTheServersStreamsAndARowOpensTheStream() {
        val fragment = openList()
        val activity = fragment.requireActivity()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.live_stream_post_recyclerView)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        val rows = (0..1).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
        assertEquals(setOf("盤前直播：今日焦點", "VIP 盤後解盤"),
            rows.map { it.findViewById<TextView>(R.id.live_stream_title_textView).text.toString() }.toSet())
        val row = rows[0]

        row.performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(LiveStreamDetailActivity::class.java.name, opened.component!!.className)

        // The stream's screen: its chat room's messages, and the player's media browser asking for
        // the SDK's media service (the service itself: LiveStreamFromStartTest). The bind is
        // refused here; with no credential to validate, the browser gives up instead of retrying.
        val app = activity.application
        Credential.key = null
        Credential.context = null
        shadowOf(app).declareComponentUnbindable(ComponentName(app, PrivobexMediaCore.SERVICE_CLASS))
        val controller = Robolectric.buildActivity(LiveStreamDetailActivity::class.java, opened).setup()
        val detail = controller.get()
        val chat = detail.findViewById<RecyclerView>(R.id.content_recyclerView)
        waitFor { chat.adapter!!.itemCount == 1 }
        assertEquals(1, shadowOf(app).unboundServiceConnections.size)
        controller.pause().stop().destroy()
    }

    @Test
    fun pullToRefreshShowsTheFirstPageInPlaceOfTheList() {
        val fragment = openList()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.live_stream_post_recyclerView)

        // the pull: the layout shows its spinner and calls the screen's refresh listener
        val swipe = fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.live_stream_swipeRefreshLayout)
        swipe.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitFor { !swipe.isRefreshing }
        repeat(25) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        assertEquals(2, list.adapter!!.itemCount)
    }

    @Test
    fun aRefreshThatFailsStopsTheSpinnerAndKeepsTheList() {
        val fragment = openList()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.live_stream_post_recyclerView)

        // The connection is lost, and the user pulls the list down: the spinner shows and the
        // screen's refresh asks for the first page again.
        ReplacementServer.stop()
        val swipe = fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.live_stream_swipeRefreshLayout)
        swipe.isRefreshing = true
        ViewModelProvider(fragment).get(COMMUNITY_LIVE_STREAMING_VIEWMODEL.toString(), LiveStreamingViewModel::class.java)
            .fetchLiveStreamList(0)
        waitFor { !swipe.isRefreshing }
        assertEquals(2, list.adapter!!.itemCount)
    }
}

/** Runs the main looper until [condition] holds (the data comes from the server on IO threads). */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
