package io.privobex.android.sdk.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveStatusListenerTest {
    final LiveStatusListener listener = new LiveStatusListener();

    void event(String name, String json) throws JSONException {
        listener.call(name, "live-1", new JSONObject(json));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void liveStateFollowsTheEventsAndViewersFollowTheState() throws JSONException {
        event("live_events", "{\"broadcastingState\":\"waitingForStream\"}");
        assertEquals(3, (int) listener.liveState.getValue());
        event("live_events", "{\"broadcastingState\":\"live\",\"broadcastStartTime\":1700000000000}");
        assertEquals(1, (int) listener.liveState.getValue());
        assertEquals(1700000000000L, (long) listener.broadcastStartTime.getValue());
        // a live event shows at least one viewer
        event("live_stat", "{\"type\":\"ccu\",\"value\":0}");
        assertEquals(1, (int) listener.concurrentViewers.getValue());
        event("live_stat", "{\"type\":\"hit_count\",\"value\":42}");
        assertEquals(42, (int) listener.hitCount.getValue());
        // no broadcasting state with DVR on while live means DVR playback
        event("live_events", "{\"isLiveDVREnabled\":true}");
        assertEquals(5, (int) listener.liveState.getValue());
        event("live_events", "{\"eventState\":\"ended\"}");
        assertEquals(4, (int) listener.liveState.getValue());
        assertEquals(0, (int) listener.concurrentViewers.getValue());
        event("live_stat", "{\"type\":\"ccu\",\"value\":7}");
        assertEquals(0, (int) listener.concurrentViewers.getValue());
        // an empty event keeps the ended state, and a missing start time clears it
        event("live_events", "{}");
        assertEquals(4, (int) listener.liveState.getValue());
        assertEquals(null, listener.broadcastStartTime.getValue());
    }

    @Test
    public void eventsArrivingBeforeTheMainThreadAppliedTheLastStateAreNotLost() throws JSONException {
        // the socket's first event comes before the main thread applied the initial state
        listener.call("live_events", "live-1", new JSONObject("{\"isLiveDVREnabled\":true}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, (int) listener.liveState.getValue());
        // two changes before the main thread applies the first: the last one stays
        event("live_events", "{\"broadcastingState\":\"waitingForStream\"}");
        listener.call("live_events", "live-1", new JSONObject("{\"broadcastingState\":\"live\"}"));
        listener.call("live_events", "live-1", new JSONObject("{\"broadcastingState\":\"waitingForStream\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, (int) listener.liveState.getValue());
    }
}
