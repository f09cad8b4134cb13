/*
 * Drives PrivobexMediaService through a media browser and controller, with the linked session
 * shadows named in @Config carrying state and commands between session and controller in the
 * test's process. Each test instance points the SDK at a fresh ReplacementServer and starts the
 * service in its property initializer; tearDown destroys the service, clears the linked sessions
 * and controllers, and stops the server. Every wait goes through waitUntil, which moves the main
 * looper forward in steps.
 */
package io.privobex.android.sdk.media

import android.app.Application
import android.os.Looper
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.test.core.app.ApplicationProvider
import com.privovio.stubs.server.ReplacementServer
import io.privobex.android.sdk.authentication.credential.Credential
import io.privobex.android.sdk.authentication.identity.Identity
import io.privobex.android.sdk.authentication.internal.Utils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * The media service's rules under the player: a broadcast's live status decides what the session
 * does with it; a media browser whose credential the server refuses reports the failed
 * connection instead of connecting again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [LinkedSession::class, LinkedController::class, LinkedTransportControls::class])
class PrivobexMediaServiceTest {
    /**
     * JUnit builds a new instance for each test, so this runs once per test: the base URL override
     * and the cleared credential fields are in place before the service is created.
     */
    private val service = run {
        Utils.baseUrlOverride = ReplacementServer.start()
        Credential.setContext(ApplicationProvider.getApplicationContext())
        Credential.key = null
        Credential.applicationId = null
        MediaSessionLink.startService()
    }

    @After
    fun tearDown() {
        MediaSessionLink.stop(service)
        ReplacementServer.stop()
        Utils.baseUrlOverride = null
        // Cleared again because the refusing test sets it, and it would otherwise reach the next
        // test's setup.
        Credential.applicationId = null
    }

    /**
     * Each round sleeps 20 ms of real time, so other threads get time, then runs 100 ms of main
     * looper tasks. The test fails with "timed out" once 10 s of wall-clock time pass with the
     * condition still false.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    @Test
    fun anUpcomingBroadcastWaitsForItsStreamAndAnEndedOneEnds() {
        val core = PrivobexMediaCore(Identity.GUEST, MediaBrowserCompat.ConnectionCallback())
        core.mediaBrowser.connect()
        waitUntil { core.mediaController != null }
        val controller: MediaControllerCompat = core.mediaController
        // status on the live event socket -> broadcasting state, event state
        for ((id, state, broadcasting, event) in listOf(
            listOf("7QmX2c9D", 3, "waitingForStream", "started"), listOf("1ZkP0aLe", 4, null, "ended")
        )) {
            // Both rows play through the same controller, one after the other.
            controller.transportControls.playFromMediaId("live:$id", null)
            // The wait needs both conditions: the row's event state in the extras, and a playback
            // state past STATE_CONNECTING. Only then do the assertions read the settled state.
            waitUntil {
                controller.extras?.getString("eventState") == event && controller.playbackState.state != PlaybackStateCompat.STATE_CONNECTING
            }
            assertEquals(state, controller.extras.getInt("broadcastingStateV2"))
            assertEquals(broadcasting, controller.extras.getString("broadcastingState"))
            // no stream to play: the session waits for the member to play the item again
            assertEquals(PlaybackStateCompat.STATE_STOPPED, controller.playbackState.state)
            // Play-from-media-id is the only action offered, so plain play and pause are not
            // available on this item.
            assertEquals(PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID, controller.playbackState.actions)
            // No player is attached to the play callback, so no playback started. The !! fails the
            // test if that key is absent.
            assertNull(service.get().callbacks["ACTION_PLAY_CONTENT"]!!.player)
        }
    }

    @Test
    fun aCredentialTheServerRefusesEndsTheConnection() {
        // An application id the replacement server does not accept, so the browser's connection is
        // refused.
        Credential.applicationId = "unknown"
        val told = mutableListOf<String>()
        val core = PrivobexMediaCore(Identity.GUEST, object : MediaBrowserCompat.ConnectionCallback() {
            override fun onConnectionFailed() {
                told += "caller"
            }
        })
        core.setUiContainer(object : PrivobexMediaCore.UiContainer {
            override fun setMediaController(controller: MediaControllerCompat?) {}

            override fun onMediaBrowserConnectionSuspended() {}

            override fun onMediaBrowserConnectionFailed() {
                told += "container"
            }
        })
        core.mediaBrowser.connect()
        // Both listeners must be told before the assertions run. The list shows that the container
        // is told before the caller's callback.
        waitUntil { told.size == 2 }
        assertEquals(listOf("container", "caller"), told)
        // After the failure the browser stays disconnected rather than connecting again.
        assertFalse(core.mediaBrowser.isConnected)
    }
}
