/*
 * Tests StreamController's retry and release rules against a local RtmpIngestServer. setUp
 * registers a back camera with ShadowCamera and points the ingest host at the server's port. It
 * then prepares the camera at 640×360 and waits, so each test begins in STATE_PREPARED. The await
 * helper, which StreamManagerTest also uses, moves the main looper forward while background work
 * finishes.
 */
package io.privobex.android.sdk.streaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.Camera;
import android.os.Looper;
import android.view.TextureView;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.tasks.Task;

import io.privobex.android.sdk.authentication.credential.Credential;
import io.privobex.android.sdk.authentication.identity.Identity;
import io.privobex.android.sdk.authentication.internal.Utils;
import io.privobex.android.sdk.streaming.error.StreamException;
import io.privobex.android.sdk.streaming.proguard.StreamController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import java.io.IOException;
import java.time.Duration;

import stubs.rtmp.RtmpIngestServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StreamControllerTest {
    RtmpIngestServer server;
    StreamController controller;

    @Before
    public void setUp() throws IOException {
        server = new RtmpIngestServer();
        // A static override, cleared in tearDown so it does not carry over to later tests.
        Utils.ingestHostOverride = "127.0.0.1:" + server.serverSocket.getLocalPort();
        Application app = ApplicationProvider.getApplicationContext();
        Credential.setContext(app);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        // Camera id 0, back-facing, with sensor orientation 90.
        ShadowCamera.addCameraInfo(0, back);
        controller = new StreamController(Identity.GUEST);
        Task<CameraController> prepared = controller.prepareCamera(
                new StreamConfig.Builder().videoResolution(640, 360).build(), new TextureView(app));
        await(prepared);
        assertEquals(StreamManager.STATE_PREPARED, controller.getState());
    }

    @After
    public void tearDown() throws IOException {
        Utils.ingestHostOverride = null;
        server.close();
    }

    /**
     * Alternates 200 ms of main looper tasks with 20 ms of real sleep until the task completes or
     * 15 s pass. It does not fail on timeout, so callers check the task themselves. The final idle
     * runs whatever the completion left queued on the main looper.
     */
    static <T> void await(Task<T> task) {
        long end = System.currentTimeMillis() + 15000;
        while (!task.isComplete() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void refusedStreamIsRetriedWithBackoffThenFails() {
        // A refusal code that the controller treats as retryable: it ends as a NetworkException
        // only after the retries.
        server.refusedKeys.put("k1", "refused");
        Task<Void> started = controller.startStreaming("k1");
        await(started);
        assertTrue(started.getException() instanceof StreamException.NetworkException);
        // the first attempt and the two retries that setMaxCount allows
        assertEquals(3, server.handshakes.get());
        // A failed start leaves the controller prepared, with the camera still usable.
        assertEquals(StreamManager.STATE_PREPARED, controller.getState());
    }

    @Test
    public void expiredEventIsNotRetried() {
        // This code ends as EventExpiredException after the first handshake, with no retry.
        server.refusedKeys.put("k2", "4008");
        Task<Void> started = controller.startStreaming("k2");
        await(started);
        assertTrue(started.getException() instanceof StreamException.EventExpiredException);
        assertEquals(1, server.handshakes.get());
    }

    @Test(timeout = 10000)
    public void releaseWhileCameraWaitsForItsSurfaceGoesOnOncePrepared() {
        // no output size: the prepare waits for the preview's surface
        TextureView view = new TextureView(ApplicationProvider.getApplicationContext());
        // A second prepare, now with the default builder, on a view that has not been laid out
        // yet.
        Task<CameraController> prepared = controller.prepareCamera(new StreamConfig.Builder().build(), view);
        assertEquals(StreamManager.STATE_PREPARING, controller.getState());
        // on the main thread, as a screen's onDestroy calls it: it waits for the prepare
        // without blocking (the timeout wakes a blocked release, which then stops at once)
        Task<Void> released = controller.release();
        // The pending release leaves the state alone until the prepare finishes.
        assertEquals(StreamManager.STATE_PREPARING, controller.getState());
        view.layout(0, 0, 640, 360);
        // The test fires the surface callback by hand with the view's size, which lets the waiting
        // prepare go on.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(null, 640, 360);
        await(released);
        assertTrue(prepared.isSuccessful());
        assertTrue(released.isSuccessful());
        // The release ran only after the prepare succeeded, and it leaves the controller idle.
        assertEquals(StreamManager.STATE_IDLE, controller.getState());
    }
}
