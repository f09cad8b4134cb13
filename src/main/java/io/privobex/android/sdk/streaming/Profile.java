package io.privobex.android.sdk.streaming;

/**
 * Transcoding profiles that a live event may ask for.
 */
public enum Profile {
    standard, low_latency
}
