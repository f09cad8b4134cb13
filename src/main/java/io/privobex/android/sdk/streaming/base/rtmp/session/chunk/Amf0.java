/*
 * Converts between Java values and AMF0 bytes for RTMP command bodies. encode writes each value in
 * order through write, which recurses into Map values to build objects. decode calls read until
 * the buffer is empty, and read recurses for object entries. Strings and object keys share one
 * two-byte length prefix through writeKey and readKey. Decoded numbers come back as Double and
 * objects as LinkedHashMap, which keeps key order.
 */
package io.privobex.android.sdk.streaming.base.rtmp.session.chunk;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * AMF0 values as RTMP commands use them: number, boolean, string, object, null. Any other value,
 * such as the RtmpResponseHandler placeholder, is written as null.
 */
public class Amf0 {
    /**
     * The one-byte type markers that open each encoded value.
     */
    public static final int NUMBER = 0x00;
    public static final int BOOLEAN = 0x01;
    public static final int STRING = 0x02;
    public static final int OBJECT = 0x03;
    public static final int NULL = 0x05;
    public static final int ECMA_ARRAY = 0x08;
    public static final int OBJECT_END = 0x09;

    public static byte[] encode(List<Object> values) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object value : values) {
            write(out, value);
        }
        return out.toByteArray();
    }

    public static void write(ByteArrayOutputStream out, Object value) {
        // Any Number, including Integer and Long, is widened to a double because AMF0 has one
        // numeric type; e.g. 1 becomes marker 0x00 then the big-endian bytes 3F F0 00 00 00 00 00
        // 00.
        if (value instanceof Number) {
            out.write(NUMBER);
            out.write(ByteBuffer.allocate(8).putDouble(((Number) value).doubleValue()).array(), 0, 8);
        } else if (value instanceof Boolean) {
            out.write(BOOLEAN);
            out.write((Boolean) value ? 1 : 0);
        } else if (value instanceof String) {
            out.write(STRING);
            writeKey(out, (String) value);
        } else if (value instanceof Map) {
            out.write(OBJECT);
            // Each entry is a bare key with no marker, followed by a marked value; non-String keys
            // become text through String.valueOf.
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                writeKey(out, String.valueOf(entry.getKey()));
                write(out, entry.getValue());
            }
            // An empty key (two zero bytes) plus OBJECT_END closes the object; read looks for
            // exactly this pattern.
            out.write(0);
            out.write(0);
            out.write(OBJECT_END);
        } else {
            // null and every other type, such as a List or an array, becomes the single NULL
            // marker with no body.
            out.write(NULL);
        }
    }

    public static void writeKey(ByteArrayOutputStream out, String key) {
        byte[] bytes = key.getBytes(StandardCharsets.UTF_8);
        // The length is an unsigned 16-bit big-endian count of UTF-8 bytes, not chars; e.g.
        // "connect" is prefixed 00 07.
        out.write((bytes.length >>> 8) & 0xFF);
        out.write(bytes.length & 0xFF);
        out.write(bytes, 0, bytes.length);
    }

    public static List<Object> decode(byte[] body) {
        ByteBuffer in = ByteBuffer.wrap(body);
        List<Object> values = new ArrayList<>();
        // Values are read back to back until the body is used up; a truncated body makes
        // ByteBuffer throw BufferUnderflowException.
        while (in.hasRemaining()) {
            values.add(read(in));
        }
        return values;
    }

    public static Object read(ByteBuffer in) {
        // Masking gives 0..255, so the switch compares unsigned markers.
        int type = in.get() & 0xFF;
        switch (type) {
            case NUMBER:
                return in.getDouble();
            case BOOLEAN:
                return in.get() != 0;
            case STRING:
                return readKey(in);
            case ECMA_ARRAY:
                // The four-byte count of an ECMA array is skipped; entries are read until the end
                // marker rather than by count.
                in.getInt();
                // fall through: the entries follow as in an object
            case OBJECT:
                Map<String, Object> map = new LinkedHashMap<>();
                while (true) {
                    String key = readKey(in);
                    // The absolute get peeks without moving the position, so an empty key followed
                    // by a value is still read as an entry; only an empty key followed by
                    // OBJECT_END ends the map.
                    if (key.isEmpty() && (in.get(in.position()) & 0xFF) == OBJECT_END) {
                        in.get();
                        return map;
                    }
                    map.put(key, read(in));
                }
            default:
                // Unknown markers yield null and consume only the marker byte.
                return null;
        }
    }

    public static String readKey(ByteBuffer in) {
        // Masked to 0..65535 because getShort is signed.
        int length = in.getShort() & 0xFFFF;
        byte[] bytes = new byte[length];
        in.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
