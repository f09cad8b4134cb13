package io.privobex.android.sdk.streaming;

/**
 * Statistics of the stream being pushed.
 */
public class StreamStatsReport {
    /** Bits per second sent. */
    public final int bitrate;
    /** Frames per second sent. */
    public final float frameRate;

    public StreamStatsReport(int bitrate, float frameRate) {
        this.bitrate = bitrate;
        this.frameRate = frameRate;
    }

    public int getBitrate() {
        return bitrate;
    }

    public float getFrameRate() {
        return frameRate;
    }
}
