package io.privobex.android.sdk.streaming.base.rtmp.session.chunk;

/**
 * One RTMP message: a header and a body. Subclasses build the body of their type.
 */
public class RtmpMessage {
    public static final int TYPE_SET_CHUNK_SIZE = 1;
    public static final int TYPE_AUDIO = 8;
    public static final int TYPE_VIDEO = 9;
    public static final int TYPE_COMMAND_AMF0 = 20;

    public final ChunkHeader header;
    public byte[] data = new byte[0];

    public RtmpMessage(ChunkHeader header) {
        this.header = header;
    }

    public ChunkHeader getHeader() {
        return header;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getBody() {
        return data;
    }
}
