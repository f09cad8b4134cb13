/*
 * Runs StreamManager end to end. ReplacementServer answers the SDK's HTTP calls and
 * RtmpIngestServer receives the stream, and setUp points the SDK at both through static overrides
 * that tearDown clears. setUp also registers a front camera as id 1. Each test builds its member
 * identity with member() and waits on tasks with result(), which fails the test on any task error.
 * Broadcast tests move through initialize, prepare, create event, start, stop and end, then check
 * what the ingest server recorded.
 */
package io.privobex.android.sdk.streaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.TextureView;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.tasks.Task;
import com.privovio.stubs.server.ReplacementServer;

import io.privobex.android.sdk.authentication.credential.Credential;
import io.privobex.android.sdk.authentication.identity.Identity;
import io.privobex.android.sdk.authentication.internal.Utils;
import io.privobex.android.sdk.streaming.error.StreamException;
import io.privobex.android.sdk.streaming.internal.ScreencastService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import stubs.rtmp.RtmpIngestServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StreamManagerTest {
    RtmpIngestServer ingest;

    @Before
    public void setUp() throws IOException {
        ingest = new RtmpIngestServer();
        Utils.baseUrlOverride = ReplacementServer.start();
        Utils.ingestHostOverride = "127.0.0.1:" + ingest.serverSocket.getLocalPort();
        Credential.setContext(ApplicationProvider.getApplicationContext());
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        // Front-facing camera with id 1 and sensor orientation 270; the tests ask for
        // StreamConfig.CAMERA_FRONT.
        ShadowCamera.addCameraInfo(1, front);
    }

    @After
    public void tearDown() throws IOException {
        ReplacementServer.stop();
        Utils.baseUrlOverride = null;
        Utils.ingestHostOverride = null;
        ingest.close();
    }

    /**
     * Builds a token of three dot-joined parts: the URL-safe, unpadded Base64 of the header
     * {"alg":"none"}, the same encoding of {"member_id":"<id>"}, and a literal "x". For
     * member("m1") the payload is {"member_id":"m1"}.
     */
    static Identity member(String memberId) {
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        return new Identity(encoder.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + encoder.encodeToString(("{\"member_id\":\"" + memberId + "\"}").getBytes(StandardCharsets.UTF_8)) + ".x");
    }

    /**
     * Waits with StreamControllerTest's helper, then asserts success with the task's exception
     * text as the message, so a failure shows its cause.
     */
    static <T> T result(Task<T> task) {
        StreamControllerTest.await(task);
        assertTrue(String.valueOf(task.getException()), task.isSuccessful());
        return task.getResult();
    }

    @Test
    public void broadcastReachesTheIngestServer() {
        StreamManager manager = result(StreamManager.initialize(member("m1")));
        // Initializing with a member identity leaves the credential authorized.
        assertTrue(Credential.isAuthorized());
        Application app = ApplicationProvider.getApplicationContext();
        CameraController camera = result(manager.prepare(new StreamConfig.Builder()
                .camera(StreamConfig.CAMERA_FRONT).videoResolution(640, 360).build(), new TextureView(app)));
        assertEquals(StreamConfig.CAMERA_FRONT, camera.currentCamera());

        String liveId = result(manager.createLiveEvent(new LiveEventConfig.Builder().title("Morning market").build()));
        result(manager.startStreamingWithLiveId(liveId));
        assertEquals(StreamManager.STATE_STREAMING, manager.getStreamState());
        // waitFor does not fail on its own, so the count is asserted again below. The stream key
        // is the first key the server saw published.
        RtmpClientTest.waitFor(() -> !ingest.publishedKeys.isEmpty() && ingest.videoCount(ingest.publishedKeys.get(0)) > 50);
        String streamKey = ingest.publishedKeys.get(0);
        assertTrue(ingest.videoCount(streamKey) > 50);
        // the rates are reported every 48 frames
        assertTrue(manager.getStreamStatsReport().getBitrate() > 0);

        result(manager.stopStreaming());
        result(manager.endLiveEvent(liveId));
        // The ingest server sees the stream close on its own thread, so the test waits for the key
        // before checking.
        RtmpClientTest.waitFor(() -> ingest.closedKeys.contains(streamKey));
        assertTrue(ingest.closedKeys.contains(streamKey));

        // the event has ended, so it can't be streamed again
        Task<Void> again = manager.startStreamingWithLiveId(liveId);
        StreamControllerTest.await(again);
        // Starting an ended event fails with NotFoundException rather than reconnecting.
        assertTrue(again.getException() instanceof StreamException.NotFoundException);
    }

    @Test
    public void broadcastSendsAudioOnlyWhileItIsEnabled() {
        StreamManager manager = result(StreamManager.initialize(member("m3")));
        result(manager.prepare(new StreamConfig.Builder().camera(StreamConfig.CAMERA_FRONT).videoResolution(640, 360).build(),
                new TextureView(ApplicationProvider.getApplicationContext())));
        // Audio is turned off before the stream starts.
        manager.setAudioEnabled(false);
        result(manager.startStreamingWithLiveId(result(manager.createLiveEvent(new LiveEventConfig.Builder().title("Quiet").build()))));
        RtmpClientTest.waitFor(() -> !ingest.publishedKeys.isEmpty() && ingest.videoCount(ingest.publishedKeys.get(0)) > 50);
        String streamKey = ingest.publishedKeys.get(0);
        // After more than 50 video frames the server still has no audio message.
        assertEquals(0, ingest.audioCount(streamKey));

        // Turning audio on during the stream starts audio messages without a restart.
        manager.setAudioEnabled(true);
        RtmpClientTest.waitFor(() -> ingest.audioCount(streamKey) > 0);
        assertTrue(ingest.audioCount(streamKey) > 0);
        result(manager.stopStreaming());
    }

    @Test
    public void secondOpenEventIsRefusedWithTheOpenOne() {
        StreamManager manager = result(StreamManager.initialize(member("m2")));
        // The first event stays open for the rest of the test.
        String first = result(manager.createLiveEvent(new LiveEventConfig.Builder().title("a").build()));
        Task<String> second = manager.createLiveEvent(new LiveEventConfig.Builder().title("b").build());
        StreamControllerTest.await(second);
        assertNotNull(second.getException());
        // The refusal carries the id of the event that is still open. The cast fails the test if a
        // different exception comes back.
        assertEquals(first, ((StreamException.LiveCountLimitException) second.getException()).liveId);
        // A guest can initialize, but creating an event fails as unauthorized. This task is not
        // awaited before its exception is read.
        Task<String> guest = result(StreamManager.initialize(Identity.GUEST))
                .createLiveEvent(new LiveEventConfig.Builder().title("c").build());
        assertTrue(guest.getException() instanceof StreamException.UnauthorizedException);
    }

    @Test
    public void screencastServiceRunsInTheForegroundForTheScreenCapture() throws PackageManager.NameNotFoundException {
        Application app = ApplicationProvider.getApplicationContext();
        // Initializing with a Bundle starts ScreencastService. Robolectric only records the start,
        // so the test takes that intent and builds the service from it.
        StreamManager.initialize(member("m4"), new Bundle());
        ScreencastService service = Robolectric.buildService(ScreencastService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        // The foreground service type comes from the manifest's declaration for ScreencastService.
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION, app.getPackageManager()
                .getServiceInfo(new ComponentName(app, ScreencastService.class), 0).getForegroundServiceType());
    }
}
