package io.privobex.android.sdk.streaming.base.rtmp.session.chunk;

/**
 * A video message: the body is one FLV video tag's data.
 */
public class VideoChunk extends RtmpMessage {
    public VideoChunk() {
        super(new ChunkHeader(7, TYPE_VIDEO));
    }
}
