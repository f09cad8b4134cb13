package io.privobex.android.sdk.media

import android.content.Context
import android.content.Intent
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.MediaSession
import android.media.session.MediaSessionManager.RemoteUserInfo
import android.media.session.PlaybackState
import android.os.Bundle
import android.os.Process
import androidx.media.MediaBrowserServiceCompat
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowMediaController
import org.robolectric.shadows.ShadowMediaSession

/*
 * Robolectric answers the system's media session service with an empty proxy: a session's state
 * reaches no controller (not even the session's own) and a controller's commands reach no
 * session. These shadows join the two in the test's process, as that service would; a test that
 * plays through PrivobexMediaService names them in @Config(shadows).
 */

@Implements(MediaSession::class)
class LinkedSession : ShadowMediaSession() {
    @RealObject
    lateinit var session: MediaSession
    private var lastExtras: Bundle? = null
    private var lastMetadata: MediaMetadata? = null
    private var lastState: PlaybackState? = null

    @Implementation
    fun setExtras(value: Bundle?) {
        lastExtras = value
        controllers().forEach { it.setExtras(value); it.callbacks.forEach { c -> c.onExtrasChanged(value) } }
    }

    @Implementation
    fun setMetadata(value: MediaMetadata?) {
        lastMetadata = value
        controllers().forEach { it.setMetadata(value); it.callbacks.forEach { c -> c.onMetadataChanged(value) } }
    }

    @Implementation
    fun setPlaybackState(value: PlaybackState?) {
        lastState = value
        controllers().forEach { it.setPlaybackState(value); it.callbacks.forEach { c -> c.onPlaybackStateChanged(value) } }
    }

    @Implementation
    fun sendSessionEvent(event: String, extras: Bundle?) =
        controllers().forEach { it.callbacks.forEach { c -> c.onSessionEvent(event, extras) } }

    /** A new controller shows the session's state at once. */
    fun showTo(controller: LinkedController) {
        controller.setExtras(lastExtras)
        controller.setMetadata(lastMetadata)
        controller.setPlaybackState(lastState)
    }

    private fun controllers(): List<LinkedController> {
        if (session !in MediaSessionLink.sessions) MediaSessionLink.sessions += session
        return MediaSessionLink.controllers.filter { it.token == session.sessionToken }
    }
}

@Implements(MediaController::class)
class LinkedController : ShadowMediaController() {
    lateinit var token: MediaSession.Token

    @Implementation
    override fun __constructor__(context: Context, token: MediaSession.Token) {
        super.__constructor__(context, token)
        this.token = token
        MediaSessionLink.controllers += this
        MediaSessionLink.session(token)?.let { Shadow.extract<LinkedSession>(it).showTo(this) }
    }
}

@Implements(MediaController.TransportControls::class)
class LinkedTransportControls {
    @RealObject
    lateinit var controls: MediaController.TransportControls

    /** Hands the command to the session's dispatch method, as the system's service would. */
    private fun send(command: String, vararg args: Any?) {
        val controller = controls.javaClass.getDeclaredField("this\$0").apply { isAccessible = true }.get(controls)
        val session = MediaSessionLink.session(Shadow.extract<LinkedController>(controller).token) ?: return
        val caller = RemoteUserInfo(RuntimeEnvironment.getApplication().packageName, Process.myPid(), Process.myUid())
        MediaSession::class.java.declaredMethods.first { it.name == "dispatch$command" }
            .apply { isAccessible = true }.invoke(session, caller, *args)
    }

    @Implementation
    fun play() = send("Play")

    @Implementation
    fun pause() = send("Pause")

    @Implementation
    fun stop() = send("Stop")

    @Implementation
    fun playFromMediaId(mediaId: String?, extras: Bundle?) = send("PlayFromMediaId", mediaId, extras)
}

/** The sessions and controllers of the test's process, and the media service for binds. */
object MediaSessionLink {
    val sessions = mutableListOf<MediaSession>()
    val controllers = mutableListOf<LinkedController>()

    fun session(token: MediaSession.Token) = sessions.firstOrNull { it.sessionToken == token }

    /**
     * Robolectric starts no service for a bind: PrivobexMediaService is created, and its binder is
     * what the media browser's binds get.
     */
    fun startService(): ServiceController<PrivobexMediaService> {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE).setClassName(app, PrivobexMediaCore.SERVICE_CLASS)
        val service = Robolectric.buildService(PrivobexMediaService::class.java, intent).create()
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.component, service.get().onBind(intent))
        return service
    }

    /** The service is destroyed (its player released) and the next test's sessions start anew. */
    fun stop(service: ServiceController<PrivobexMediaService>) {
        service.destroy()
        sessions.clear()
        controllers.clear()
    }
}
