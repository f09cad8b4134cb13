/*
 * Supplies encoded audio frames from an EncodedFrameSource while enabled; muting at construction
 * or calling release makes readFrame return null.
 */
package io.privobex.android.sdk.streaming.proguard;

/**
 * The microphone's encoded audio, from the capture stand-in.
 */
public class AudioSource implements AudioSink {
    public boolean enabled;
    public EncodedFrameSource frames = new EncodedFrameSource();

    public AudioSource(boolean muted) {
        this.enabled = !muted;
    }

    @Override
    public byte[] readFrame() {
        return enabled ? frames.nextAudioFrame() : null;
    }

    public void release() {
        enabled = false;
    }
}
