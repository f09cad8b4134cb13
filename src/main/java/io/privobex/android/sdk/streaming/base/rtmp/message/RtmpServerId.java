package io.privobex.android.sdk.streaming.base.rtmp.message;

/**
 * A number that the server reports about itself in its connect result.
 */
public class RtmpServerId {
    public final double value;

    public RtmpServerId(double value) {
        this.value = value;
    }
}
