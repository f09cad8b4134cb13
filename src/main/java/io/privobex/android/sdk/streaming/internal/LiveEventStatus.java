package io.privobex.android.sdk.streaming.internal;

/**
 * The status of a live event on the server.
 */
public enum LiveEventStatus {
    created, live, ended
}
