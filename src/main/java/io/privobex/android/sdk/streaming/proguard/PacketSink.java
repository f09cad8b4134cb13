package io.privobex.android.sdk.streaming.proguard;

/**
 * Takes FLV tag data ready to send: type 8 audio, 9 video; dts in milliseconds.
 */
public interface PacketSink {
    void onPacket(int type, byte[] data, int dts);
}
