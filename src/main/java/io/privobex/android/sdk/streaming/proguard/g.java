package io.privobex.android.sdk.streaming.proguard;

/**
 * The encoder as bitrate adaptation sees it: a the frame rate, a(int) set the target byte rate,
 * b the target byte rate, c the bitrate sent in bits per second.
 */
public interface g {
    float a();

    void a(int byteRate);

    int b();

    int c();
}
