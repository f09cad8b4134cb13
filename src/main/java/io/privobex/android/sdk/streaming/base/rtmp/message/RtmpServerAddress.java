package io.privobex.android.sdk.streaming.base.rtmp.message;

/**
 * The IP address that the server reports in its connect result.
 */
public class RtmpServerAddress {
    public final String value;

    public RtmpServerAddress(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
