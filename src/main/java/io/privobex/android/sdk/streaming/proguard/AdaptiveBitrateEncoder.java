package io.privobex.android.sdk.streaming.proguard;

/**
 * The encoder as bitrate adaptation sees it: its frame rate, its target byte rate (set and read)
 * and the bitrate sent in bits per second.
 */
public interface AdaptiveBitrateEncoder {
    float getFrameRate();

    void setTargetByteRate(int byteRate);

    int getTargetByteRate();

    int getSentBitrate();
}
