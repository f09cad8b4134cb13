package io.privobex.android.sdk.streaming.proguard;

/**
 * Where the stream engine takes its audio from.
 */
public interface AudioSink {
    /** The next encoded audio frame, or null when none is ready. */
    byte[] readFrame();
}
