/*
 * The first pass sums the lengths to size the result, and the second copies each part at a running
 * offset.
 */
package app.util.bytes;

/**
 * Joins byte arrays end to end.
 */
public final class BinaryPacker {
    private BinaryPacker() {
    }

    /**
     * For example, {1,2} and {3} give {1,2,3}, and empty parts give an empty array.
     */
    public static byte[] concat(byte[][] parts) {
        int length = 0;
        for (byte[] part : parts) {
            length += part.length;
        }
        byte[] result = new byte[length];
        int offset = 0;
        for (byte[] part : parts) {
            System.arraycopy(part, 0, result, offset, part.length);
            offset += part.length;
        }
        return result;
    }
}
