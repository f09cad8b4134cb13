/*
 * Frames one Engine.IO packet in binary form and passes the result to the wrapped callback. The
 * frame is a type byte, then the payload length written as one byte per decimal digit, then -1 as
 * a terminator, then the payload. Any data that is not a String is cast to byte[].
 */
package app.socket.encoding;

import io.socket.engineio.parser.Parser;

import app.util.bytes.BinaryPacker;

public final class PayloadEncoder implements Parser.EncodeCallback {

    public final Parser.EncodeCallback callback;

    /**
     * ctor.
     *
     * @param callback The callback.
     */
    public PayloadEncoder(Parser.EncodeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void call(Object data) {

        if (data instanceof String) {
            final String string = (String) data;
            // A 5-char string gets the header {0, 5, -1}, and a 300-byte array gets {1, 3, 0, 0,
            // -1}.
            final String length = String.valueOf(string.length());
            final byte[] header = new byte[2 + length.length()];
            // 0 marks a string packet
            header[0] = 0;
            for (int i = 0; i < length.length(); ++i) {
                header[i + 1] = (byte) Character.getNumericValue(length.charAt(i));
            }
            header[header.length - 1] = -1;
            {
                final byte[] content = new byte[string.length()];
                for (int i = 0; i < string.length(); ++i) {
                    // The content has one byte per UTF-16 char, taken as the low 8 bits of
                    // codePointAt at that index, so the length in the header counts chars.
                    content[i] = (byte) Character.codePointAt(string, i);
                }
                final byte[][] parts = new byte[][] {
                    header, content
                };
                this.callback.call(BinaryPacker.concat(parts));
            }
        } else {
            final byte[] binary = (byte[]) data;
            final String length = String.valueOf(binary.length);
            final byte[] header = new byte[2 + length.length()];
            // 1 marks a binary packet
            header[0] = 1;
            for (int i = 0; i < length.length(); ++i) {
                header[i + 1] = (byte) Character.getNumericValue(length.charAt(i));
            }
            header[header.length - 1] = -1;
            {
                final byte[][] parts = new byte[][] { header, binary };
                this.callback.call(BinaryPacker.concat(parts));
            }
        }
    }
}
