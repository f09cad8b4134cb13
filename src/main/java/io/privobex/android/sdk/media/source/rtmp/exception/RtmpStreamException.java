package io.privobex.android.sdk.media.source.rtmp.exception;

import java.io.IOException;

/**
 * The RTMP stream could not be read; the cause tells what failed.
 */
public class RtmpStreamException extends io.privobex.android.sdk.media.b.a.RtmpDataSource.RtmpException {
    public RtmpStreamException(IOException cause) {
        super(cause);
    }
}
