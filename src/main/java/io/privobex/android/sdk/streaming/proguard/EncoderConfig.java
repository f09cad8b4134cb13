package io.privobex.android.sdk.streaming.proguard;

/**
 * The video encoder's settings.
 */
public class EncoderConfig {
    public String mime = "video/avc";
    public int width;
    public int height;
    public int bitrate;
    public int frameRate;

    public EncoderConfig(int width, int height, int bitrate, int frameRate) {
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
        this.frameRate = frameRate;
    }
}
