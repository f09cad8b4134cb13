package io.privobex.android.sdk.streaming.base.rtmp.session.chunk;

/**
 * The header of an RTMP message as its chunks carry it.
 */
public class ChunkHeader {
    public int chunkStreamId;
    public int timestamp;
    /** Length of the message body in bytes. */
    public int packetLength;
    public int messageTypeId;
    public int messageStreamId;

    public ChunkHeader(int chunkStreamId, int messageTypeId) {
        this.chunkStreamId = chunkStreamId;
        this.messageTypeId = messageTypeId;
    }
}
