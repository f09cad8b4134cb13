/*
 * Turns socket events into LiveData values for live state, broadcast start time, concurrent
 * viewers and hit count. call() parses the JSON of "live_events" or "live_stat" with Moshi, picks
 * a state code or counter, and sends every update through postIfChanged. postIfChanged keeps the
 * last posted value per LiveData in a shared map, guarded by the instance lock, so repeated values
 * are not posted again. The constructor runs reset first, which seeds that map so currentLiveState
 * can read a stored state.
 */
package io.privobex.android.sdk.media;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.squareup.moshi.Moshi;

import io.socket.emitter.Emitter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import proguard.annotation.KeepClassMembers;

public class LiveStatusListener implements Emitter.Listener {
    public final MutableLiveData<Integer> liveState = new MutableLiveData<>();
    public final MutableLiveData<Long> broadcastStartTime = new MutableLiveData<>();
    public final MutableLiveData<Integer> concurrentViewers = new MutableLiveData<>();
    public final MutableLiveData<Integer> hitCount = new MutableLiveData<>();
    /**
     * Holds the value last handed to postValue for each LiveData; postValue delivers later, so
     * getValue can lag behind and is not used for the comparison once an entry exists.
     */
    private final Map<MutableLiveData<?>, Object> lastPosted = new HashMap<>();

    /**
     * Unboxes the stored live state, so it depends on reset having stored one, which the
     * constructor guarantees.
     */
    private synchronized int currentLiveState() {
        return (Integer) lastPosted.get(liveState);
    }

    /**
     * Returns null when the map is null, the key is absent or the value is not a Double.
     */
    public final Double getDouble(Map<String, Object> map, String key) {
        if (map != null && map.containsKey(key) && (map.get(key) instanceof Double)) {
            return (Double) map.get(key);
        } else {
            return null;
        }
    }

    public LiveStatusListener() {
        reset();
    }

    public void reset() {
        postIfChanged(liveState, 0);
        postIfChanged(broadcastStartTime, null);
        postIfChanged(concurrentViewers, null);
        postIfChanged(hitCount, null);
    }

    public final synchronized <T> void postIfChanged(MutableLiveData<T> data, T newValue) {
        // Before a LiveData's first post there is no map entry, so its current getValue is
        // compared instead.
        Object current = lastPosted.containsKey(data) ? lastPosted.get(data) : data.getValue();
        // The identity test covers null against null; equals then catches distinct but equal boxed
        // values, such as two Integer 5 objects.
        if (current == newValue) {
            return;
        } else if (current != null && current.equals(newValue)) {
            return;
        } else {
            lastPosted.put(data, newValue);
            data.postValue(newValue);
        }
    }

    @Override
    public void call(Object... objects) {
        // Needs the event name at index 0 and a payload at index 2; shorter or malformed calls are
        // ignored.
        if (objects.length < 3 || !(objects[0] instanceof String)) {
            return;
        }
        if (objects[2] == null) {
            return;
        }
        String eventType = (String) objects[0];
        String data = ((JSONObject) objects[2]).toString();
        switch (eventType) {
            case "live_events":
                LiveEventPayload payload;
                try {
                    // A parse failure or a null result drops the event without changing any value.
                    payload = new Moshi.Builder().build().adapter(LiveEventPayload.class).fromJson(data);
                    if (payload == null) {
                        return;
                    }
                } catch (IOException e) {
                    return;
                }
                // live state codes: 0 idle, 1 live, 2 default, 3 waiting for stream, 4 ended, 5 DVR
                if (TextUtils.isEmpty(payload.broadcastingState) && payload.isLiveDVREnabled
                    && currentLiveState() != 0
                    && currentLiveState() != 2
                    && currentLiveState() != 4) {
                    // DVR (5) applies only with no broadcasting state, DVR enabled and a current
                    // state other than 0, 2 or 4; for example, a live (1) stream moves to 5.
                    postIfChanged(liveState, 5);
                } else if (!TextUtils.isEmpty(payload.eventState)) {
                    // Only "ended" is handled; any other event state leaves liveState as it is,
                    // but the start time below is still updated.
                    switch (payload.eventState) {
                        case "ended":
                            postIfChanged(liveState, 4);
                            postIfChanged(concurrentViewers, 0);
                            break;
                    }
                } else if (!TextUtils.isEmpty(payload.broadcastingState)) {
                    // Other broadcasting states leave liveState unchanged.
                    switch (payload.broadcastingState) {
                        case "live":
                            postIfChanged(liveState, 1);
                            break;
                        case "waitingForStream":
                            postIfChanged(liveState, 3);
                            break;
                    }
                } else {
                    // Falls back to default (2) unless the event already ended, so an ended state
                    // is not overwritten here.
                    if (currentLiveState() != 4) {
                        postIfChanged(liveState, 2);
                    }
                }
                // Both branches post the payload value, so a missing start time clears the
                // previous one.
                if (payload.broadcastStartTime == null) {
                    postIfChanged(broadcastStartTime, null);
                } else {
                    postIfChanged(broadcastStartTime, payload.broadcastStartTime);
                }
                break;
            case "live_stat":
                LiveStatPayload statPayload;
                try {
                    statPayload = new Moshi.Builder().build().adapter(LiveStatPayload.class).fromJson(data);
                    if (statPayload == null) {
                        return;
                    }
                } catch (IOException e) {
                    return;
                }
                // Unknown stat types are ignored.
                switch (statPayload.type) {
                    case "ccu":
                        // Passes the current live state so an ended event forces the viewer count
                        // to 0.
                        updateConcurrentViewers(statPayload.value, currentLiveState());
                        break;
                    case "hit_count":
                        postIfChanged(hitCount, statPayload.value);
                        break;
                }
                break;
        }
    }

    /**
     * A non-null count is raised to at least 1, so a reported 0 becomes 1; an ended state (4)
     * overrides this with 0, and null stays null otherwise.
     */
    public final void updateConcurrentViewers(Integer newValue, int liveState) {
        if (newValue != null) {
            newValue = Math.max(newValue, 1);
        }
        // concurrent viewers drop to zero once the event has ended
        if (liveState == 4) {
            newValue = 0;
        }
        postIfChanged(concurrentViewers, newValue);
    }

    /**
     * Moshi fills these public fields from JSON keys of the same names; the annotation keeps them
     * intact for that lookup.
     */
    @KeepClassMembers
    public static class LiveEventPayload {
        public String broadcastingState;
        public String eventState;
        public boolean isLiveDVREnabled;
        public Long broadcastStartTime;

        private LiveEventPayload() {}
    }

    /**
     * type selects "ccu" or "hit_count", and value carries the number for whichever is chosen.
     */
    @KeepClassMembers
    public static class LiveStatPayload {
        public String type;
        public int value;

        private LiveStatPayload() {}
    }
}
