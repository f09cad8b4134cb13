package io.privobex.android.sdk.streaming.base.rtmp.c;

import java.io.IOException;

/**
 * Takes the media messages of a played stream.
 */
public interface MediaWriter {
    /**
     * @param type RTMP message type: 8 audio, 9 video, 18 data
     */
    void write(int type, byte[] data, int timestamp) throws IOException;

    void close() throws IOException;
}
