/*
 * The builder's build only copies the log flag here: the API key and the crash-capture,
 * session-timeout and log-level settings are dropped, whereas Flurry's builder applies them and
 * starts a session.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Flurry Analytics (com.flurry.android), which no registry reached here serves and
 * whose servers can't be reached: it writes the events to the log and times the timed ones; nothing
 * is sent anywhere. Only the members the app calls.
 */
public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";
    private static final Map<String, Long> timedEventStarts = Collections.synchronizedMap(new HashMap<>());
    private static boolean logEnabled;

    private FlurryAgent() {
    }

    public static void logEvent(String eventName) {
        logEvent(eventName, Collections.emptyMap(), false);
    }

    public static void logEvent(String eventName, Map<String, String> parameters) {
        logEvent(eventName, parameters, false);
    }

    public static void logEvent(String eventName, Map<String, String> parameters, boolean timed) {
        if (timed) {
            timedEventStarts.put(eventName, System.currentTimeMillis());
        }
        if (logEnabled) {
            Log.d(TAG, eventName + " " + parameters + (timed ? " (timed)" : ""));
        }
    }

    public static void endTimedEvent(String eventName, Map<String, String> parameters) {
        Long start = timedEventStarts.remove(eventName);
        if (logEnabled && start != null) {
            Log.d(TAG, eventName + " " + parameters + " lasted " + (System.currentTimeMillis() - start) + " ms");
        }
    }

    public static final class Builder {
        private boolean logEnabled = true;

        public Builder withLogEnabled(boolean enabled) {
            logEnabled = enabled;
            return this;
        }

        public Builder withCaptureUncaughtExceptions(boolean capture) {
            return this;
        }

        public Builder withContinueSessionMillis(long millis) {
            return this;
        }

        public Builder withLogLevel(int level) {
            return this;
        }

        public void build(Context context, String apiKey) {
            FlurryAgent.logEnabled = logEnabled;
        }
    }
}
