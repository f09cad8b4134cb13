package io.privobex.android.sdk.streaming.base.rtmp.c;

import java.io.IOException;

import okio.Buffer;
import okio.Sink;

/**
 * Writes the media of a played stream as an FLV file: the header, then one tag a message, each
 * followed by the size of the tag before it.
 */
public class FlvWriter implements MediaWriter {
    public final Sink sink;
    public boolean headerWritten;

    public FlvWriter(Sink sink) {
        this.sink = sink;
    }

    @Override
    public void write(int type, byte[] data, int timestamp) throws IOException {
        Buffer buffer = new Buffer();
        if (!headerWritten) {
            // "FLV", version 1, audio and video present, header size 9, first previous tag size 0
            buffer.writeUtf8("FLV").writeByte(1).writeByte(0x05).writeInt(9).writeInt(0);
            headerWritten = true;
        }
        buffer.writeByte(type);
        writeInt24(buffer, data.length);
        writeInt24(buffer, timestamp & 0xFFFFFF);
        buffer.writeByte((timestamp >>> 24) & 0xFF);
        writeInt24(buffer, 0);
        buffer.write(data);
        buffer.writeInt(11 + data.length);
        sink.write(buffer, buffer.size());
        sink.flush();
    }

    public static void writeInt24(Buffer buffer, int value) {
        buffer.writeByte((value >>> 16) & 0xFF).writeByte((value >>> 8) & 0xFF).writeByte(value & 0xFF);
    }

    @Override
    public void close() throws IOException {
        sink.close();
    }
}
