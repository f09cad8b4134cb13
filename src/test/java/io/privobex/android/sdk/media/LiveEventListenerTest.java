/*
 * Runs LiveEventListener against ReplacementServer. setUp points Utils' base URL at the server,
 * validates the Credential, and builds a CmsServiceEndPoint whose requests carry the credential
 * key as X-App-Token. start sets state to 1, listens on a broadcast id, and requires the returned
 * task to succeed. errors collects each exception handed to the listener's error callback. The
 * tests follow broadcast state, start time and viewer counts as listeners join and stop, the
 * reconnect attempt from which an error is reported, and an unknown broadcast id. waitUntil polls
 * by advancing the main looper 100 ms at a time for up to 15 seconds.
 */
package io.privobex.android.sdk.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.tasks.Task;
import com.privovio.stubs.server.ReplacementServer;

import io.privobex.android.sdk.authentication.credential.Credential;
import io.privobex.android.sdk.authentication.identity.Identity;
import io.privobex.android.sdk.authentication.internal.Utils;
import io.privobex.android.sdk.media.api.CmsServiceEndPoint;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import io.socket.client.Manager;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.Interceptor;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveEventListenerTest {
    CmsServiceEndPoint cms;
    /**
     * JUnit makes a new instance per test, so the list starts empty, and all listeners of one test
     * report into it.
     */
    final List<Exception> errors = new ArrayList<>();

    @Before
    public void setUp() {
        // The override is set before validation and before the Retrofit client is built, so both
        // go to the replacement server; tearDown resets it to null.
        Utils.baseUrlOverride = ReplacementServer.start();
        Credential.setContext(ApplicationProvider.getApplicationContext());
        // Waits for validation so that Credential.getKey, read on each request by the interceptor,
        // has a key.
        waitUntil(Credential.validate()::isComplete);
        cms = Utils.createMemberRetrofit("https://app.privobex.net", Identity.GUEST, new Interceptor[]{
                chain -> chain.proceed(chain.request().newBuilder().addHeader("X-App-Token", Credential.getKey()).build())})
                .create(CmsServiceEndPoint.class);
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
        Utils.baseUrlOverride = null;
    }

    /**
     * Returns quietly on timeout or interruption, so each caller asserts afterwards.
     */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    LiveEventListener start(String liveId) {
        LiveEventListener listener = new LiveEventListener(cms, errors::add);
        // State is set to 1 before listening starts; the first test expects 2 once the task has
        // succeeded.
        listener.state = 1;
        CmsServiceEndPoint.Broadcast broadcast = new CmsServiceEndPoint.Broadcast();
        broadcast.id = liveId;
        Task<Void> task = listener.startListening(broadcast);
        waitUntil(task::isComplete);
        // The exception text becomes the failure message when the start fails.
        assertTrue(String.valueOf(task.getException()), task.isSuccessful());
        return listener;
    }

    @Test
    public void joinedListenersFollowTheLiveStateAndViewers() {
        LiveEventListener first = start("4BY7RaV3");
        assertEquals(2, first.state);
        // The broadcast state arrives asynchronously after the start task, so the test waits for
        // it before asserting.
        waitUntil(() -> Integer.valueOf(1).equals(first.getBroadcastStateV2().getValue()));
        assertEquals(1, (int) first.getBroadcastStateV2().getValue());
        assertEquals(1700000000000L, (long) first.getBroadcastStartTimeInMS().getValue());

        LiveEventListener second = start("4BY7RaV3");
        // A second listener joining the same broadcast raises the viewer count that the first one
        // sees to 2.
        waitUntil(() -> Integer.valueOf(2).equals(first.getCCU().getValue()));
        assertEquals(2, (int) first.getCCU().getValue());

        // Stopping sets the listener's state to 0, and the first listener's count falls back to 1.
        second.stop();
        assertEquals(0, second.state);
        waitUntil(() -> Integer.valueOf(1).equals(first.getCCU().getValue()));
        assertEquals(1, (int) first.getCCU().getValue());
        first.stop();
        assertTrue(errors.isEmpty());
    }

    @Test
    public void aJoinedListenerReportsAConnectErrorOnlyFromTheFifthReconnectAttempt() {
        LiveEventListener listener = start("4BY7RaV3");
        // The socket is read directly so the test can call the listeners that LiveEventListener
        // registered on it.
        Socket socket = listener.socket;
        // what socket.io tells the listeners that the listener registered, while it reconnects
        for (int attempt : new int[]{4, 5}) {
            // The manager's reconnect-attempt listeners get the attempt number, then the socket's
            // connect-error listeners get the failure, in that order for each attempt.
            for (Emitter.Listener l : socket.io().listeners(Manager.EVENT_RECONNECT_ATTEMPT)) l.call(attempt);
            for (Emitter.Listener l : socket.listeners(Socket.EVENT_CONNECT_ERROR)) l.call(new IOException("refused"));
            shadowOf(Looper.getMainLooper()).idle();
            // socket.io's own retries are left to run until the fifth attempt
            assertEquals(attempt == 4 ? 0 : 1, errors.size());
        }
        // After the fifth attempt, the one error is a SocketConnectionException, and the listener
        // has reset its state to 0 and dropped its socket.
        assertTrue(errors.get(0) instanceof MediaException.SocketConnectionException);
        assertEquals(0, listener.state);
        assertNull(listener.socket);
    }

    @Test
    public void unknownBroadcastFailsTheStart() {
        // Built without start(), so state stays at the value the constructor leaves.
        LiveEventListener listener = new LiveEventListener(cms, errors::add);
        CmsServiceEndPoint.Broadcast broadcast = new CmsServiceEndPoint.Broadcast();
        broadcast.id = "nope";
        Task<Void> task = listener.startListening(broadcast);
        waitUntil(task::isComplete);
        // An id the server does not know fails the task with NotFoundException and leaves state at
        // 0.
        assertTrue(task.getException() instanceof MediaException.NotFoundException);
        assertEquals(0, listener.state);
    }
}
