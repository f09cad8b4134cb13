package io.privobex.android.sdk.streaming.proguard;

/**
 * Base of the encoders that send what they encode; the buffer mode tells how frames reach the
 * codec: 0 byte buffers, 1 an input surface.
 */
public class CodecSenderBase {
    public final EncoderConfig config;
    public int bufferMode;

    public CodecSenderBase(EncoderConfig config) {
        this.config = config;
    }

    public void setBufferMode(int bufferMode) {
        this.bufferMode = bufferMode;
    }
}
