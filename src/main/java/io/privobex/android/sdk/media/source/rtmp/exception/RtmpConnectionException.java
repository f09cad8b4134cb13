package io.privobex.android.sdk.media.source.rtmp.exception;

import java.io.IOException;

/**
 * The RTMP stream could not be opened; the cause tells what failed.
 */
public class RtmpConnectionException extends io.privobex.android.sdk.media.b.a.RtmpDataSource.RtmpException {
    public RtmpConnectionException(IOException cause) {
        super(cause);
    }
}
