/*
 * Turns RTMP messages into chunk bytes and reassembles incoming chunks into messages. write emits
 * a type 0 header and then body pieces of at most outChunkSize bytes, each later piece after a
 * type 3 header. read keeps per-chunk-stream state across calls: the last header in inHeaders, the
 * body so far in partial, and extended-timestamp use in extendedStreams. So one ChunkCodec serves
 * one connection, and read must see bytes in the order they arrive. Chunks of different chunk
 * streams may interleave, since each goes to its own partial body.
 */
package io.privobex.android.sdk.streaming.base.rtmp.session.chunk;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Splits messages into RTMP chunks and joins them again. The first chunk of a message carries the
 * full (type 0) header; the rest carry a one-byte (type 3) header. Reading accepts all four header
 * types and keeps the last header of each chunk stream.
 */
public class ChunkCodec {
    public static final int DEFAULT_CHUNK_SIZE = 128;
    public static final int EXTENDED_TIMESTAMP = 0xFFFFFF;

    /**
     * Affects only write; the peer learns of a new size only from a set-chunk-size message such as
     * setChunkSize builds.
     */
    public int outChunkSize = DEFAULT_CHUNK_SIZE;
    /**
     * Changed by read when a set-chunk-size message arrives, with the top bit of the announced
     * value dropped.
     */
    public int inChunkSize = DEFAULT_CHUNK_SIZE;
    /**
     * Last header seen on each chunk stream id; type 1 to 3 headers inherit the fields they omit
     * from it.
     */
    public final Map<Integer, ChunkHeader> inHeaders = new HashMap<>();
    /**
     * Bodies still being assembled, keyed by chunk stream id; an entry lives only from a message's
     * first chunk to its last.
     */
    public final Map<Integer, ByteArrayOutputStream> partial = new HashMap<>();
    /**
     * Chunk stream ids whose latest type 0, 1 or 2 header carried the 0xFFFFFF marker, so their
     * type 3 chunks also carry four timestamp bytes.
     */
    public final java.util.Set<Integer> extendedStreams = new java.util.HashSet<>();

    /**
     * Writes one message; its header's packetLength is set from the body.
     */
    public void write(OutputStream out, RtmpMessage message) throws IOException {
        ChunkHeader h = message.getHeader();
        byte[] body = message.getBody();
        // Writing the length back leaves the caller's header matching what was sent.
        h.packetLength = body.length;
        ByteArrayOutputStream buf = new ByteArrayOutputStream(body.length + 16);
        writeBasicHeader(buf, 0, h.chunkStreamId);
        // A timestamp of 0xFFFFFF or more does not fit 24 bits, so the field holds the marker and
        // the full value follows the header as four bytes.
        boolean extended = h.timestamp >= EXTENDED_TIMESTAMP;
        writeInt24(buf, extended ? EXTENDED_TIMESTAMP : h.timestamp);
        writeInt24(buf, body.length);
        buf.write(h.messageTypeId);
        // the message stream id is little-endian
        buf.write(h.messageStreamId & 0xFF);
        buf.write((h.messageStreamId >>> 8) & 0xFF);
        buf.write((h.messageStreamId >>> 16) & 0xFF);
        buf.write((h.messageStreamId >>> 24) & 0xFF);
        if (extended) {
            writeInt32(buf, h.timestamp);
        }
        // A do-while, so an empty body still yields one chunk holding just the header.
        int offset = 0;
        do {
            if (offset > 0) {
                writeBasicHeader(buf, 3, h.chunkStreamId);
                // Continuation chunks repeat the four-byte timestamp, as read expects through
                // extendedStreams.
                if (extended) {
                    writeInt32(buf, h.timestamp);
                }
            }
            // E.g. a 300-byte body at outChunkSize 128 goes out as 128, 128 and 44 bytes, with a
            // one-byte type 3 header before the second and third.
            int n = Math.min(outChunkSize, body.length - offset);
            buf.write(body, offset, n);
            offset += n;
        } while (offset < body.length);
        // The whole message is buffered first and handed to the stream in a single write call.
        out.write(buf.toByteArray());
        out.flush();
    }

    /**
     * Reads chunks until one message is whole and returns it. A set-chunk-size message is applied
     * to the reading side and returned too.
     */
    public RtmpMessage read(DataInputStream in) throws IOException {
        while (true) {
            int b0 = in.readUnsignedByte();
            // The top two bits give the header type (0 full, 1 without stream id, 2 timestamp
            // only, 3 none); the low six bits hold the chunk stream id or an escape.
            int fmt = b0 >>> 6;
            int csid = b0 & 0x3F;
            // Id 0 means one more byte follows (ids 64 to 319); id 1 means two, low byte first;
            // e.g. bytes 01 10 01 give 64 + 16 + 256 = 336.
            if (csid == 0) {
                csid = 64 + in.readUnsignedByte();
            } else if (csid == 1) {
                csid = 64 + in.readUnsignedByte() + (in.readUnsignedByte() << 8);
            }
            ChunkHeader prev = inHeaders.get(csid);
            // The new header starts from the previous one so omitted fields keep their last
            // values; a stream with no previous header accepts only type 0.
            ChunkHeader h = new ChunkHeader(csid, prev == null ? 0 : prev.messageTypeId);
            if (prev != null) {
                h.timestamp = prev.timestamp;
                h.packetLength = prev.packetLength;
                h.messageStreamId = prev.messageStreamId;
            } else if (fmt != 0) {
                throw new IOException("Chunk of stream " + csid + " without a previous header");
            }
            int ts = 0;
            // Types 0 to 2 carry a 24-bit timestamp, absolute for type 0 and a delta for 1 and 2;
            // types 0 and 1 add length and message type; only type 0 adds the little-endian
            // message stream id.
            if (fmt <= 2) {
                ts = readInt24(in);
            }
            if (fmt <= 1) {
                h.packetLength = readInt24(in);
                h.messageTypeId = in.readUnsignedByte();
            }
            if (fmt == 0) {
                h.messageStreamId = in.readUnsignedByte() | (in.readUnsignedByte() << 8)
                        | (in.readUnsignedByte() << 16) | (in.readUnsignedByte() << 24);
            }
            // a chunk repeats the extended timestamp while its stream's header needs one
            if (ts == EXTENDED_TIMESTAMP || (fmt == 3 && extendedStreams.contains(csid))) {
                // The four-byte value replaces the 24-bit field; the stream stays marked for its
                // type 3 chunks until a type 0, 1 or 2 header arrives without the marker.
                ts = in.readInt();
                extendedStreams.add(csid);
            } else if (fmt != 3) {
                extendedStreams.remove(csid);
            }
            ByteArrayOutputStream body = partial.get(csid);
            boolean first = body == null;
            // Type 0 sets the timestamp; a type 1 or 2 delta is added only on a message's first
            // chunk, e.g. previous 1000 plus delta 40 gives 1040.
            if (fmt == 0) {
                h.timestamp = ts;
            } else if (fmt <= 2 && first) {
                h.timestamp += ts;
            }
            if (first) {
                body = new ByteArrayOutputStream(h.packetLength);
                partial.put(csid, body);
            }
            inHeaders.put(csid, h);
            // At most inChunkSize bytes per chunk, fewer for the last; e.g. a 300-byte message at
            // 128 arrives as 128, 128 and 44 over three passes of the loop.
            int n = Math.min(inChunkSize, h.packetLength - body.size());
            byte[] bytes = new byte[n];
            in.readFully(bytes);
            body.write(bytes, 0, n);
            // Returns only when the body reaches packetLength; until then the loop reads the next
            // chunk, possibly of another stream.
            if (body.size() >= h.packetLength) {
                partial.remove(csid);
                RtmpMessage message = new RtmpMessage(h);
                message.setData(body.toByteArray());
                // The new size is applied before the next chunk is read, because the peer's later
                // chunks already use it.
                if (h.messageTypeId == RtmpMessage.TYPE_SET_CHUNK_SIZE && message.data.length >= 4) {
                    inChunkSize = readInt32(message.data) & 0x7FFFFFFF;
                }
                return message;
            }
        }
    }

    public static void writeBasicHeader(ByteArrayOutputStream out, int fmt, int csid) {
        // Mirrors the parsing in read: ids below 64 fit the first byte, ids up to 319 take one
        // more byte, larger ids two bytes, low byte first.
        if (csid < 64) {
            out.write((fmt << 6) | csid);
        } else if (csid < 320) {
            out.write(fmt << 6);
            out.write(csid - 64);
        } else {
            out.write((fmt << 6) | 1);
            out.write((csid - 64) & 0xFF);
            out.write((csid - 64) >>> 8);
        }
    }

    public static void writeInt24(ByteArrayOutputStream out, int v) {
        out.write((v >>> 16) & 0xFF);
        out.write((v >>> 8) & 0xFF);
        out.write(v & 0xFF);
    }

    public static void writeInt32(ByteArrayOutputStream out, int v) {
        out.write((v >>> 24) & 0xFF);
        writeInt24(out, v);
    }

    public static int readInt24(InputStream in) throws IOException {
        DataInputStream d = in instanceof DataInputStream ? (DataInputStream) in : new DataInputStream(in);
        return (d.readUnsignedByte() << 16) | (d.readUnsignedByte() << 8) | d.readUnsignedByte();
    }

    public static int readInt32(byte[] b) {
        // Big-endian; the result is negative when the top bit is set, which is why read masks it.
        return ((b[0] & 0xFF) << 24) | ((b[1] & 0xFF) << 16) | ((b[2] & 0xFF) << 8) | (b[3] & 0xFF);
    }

    /**
     * A set-chunk-size message announcing size.
     */
    public static RtmpMessage setChunkSize(int size) {
        // Chunk stream 2 carries this control message; building it changes neither outChunkSize
        // nor inChunkSize.
        RtmpMessage message = new RtmpMessage(new ChunkHeader(2, RtmpMessage.TYPE_SET_CHUNK_SIZE));
        ByteArrayOutputStream b = new ByteArrayOutputStream(4);
        writeInt32(b, size);
        message.setData(b.toByteArray());
        return message;
    }
}
