package io.privobex.android.sdk.streaming.base.rtmp.session.chunk;

/**
 * An audio message: the body is one FLV audio tag's data.
 */
public class AudioChunk extends RtmpMessage {
    public AudioChunk() {
        super(new ChunkHeader(6, TYPE_AUDIO));
    }
}
