package io.privobex.android.sdk.media.b.a;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.BaseDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import io.privobex.android.sdk.media.source.rtmp.exception.RtmpConnectionException;
import io.privobex.android.sdk.media.source.rtmp.exception.RtmpStreamException;
import io.privobex.android.sdk.streaming.base.rtmp.DefaultRtmpClient;
import io.privobex.android.sdk.streaming.base.rtmp.RtmpClient;

import java.io.IOException;

import okio.BufferedSource;
import okio.Okio;
import okio.Pipe;
import okio.Sink;

/**
 * Reads a live stream over RTMP: plays the stream that the rtmp:// uri names through the SDK's RTMP
 * client and hands on the FLV that the client writes of its audio, video and data messages.
 */
public class RtmpDataSource extends BaseDataSource implements RtmpClient.EventHandler {

    /** Makes an RTMP data source for each load. */
    public static final class Factory implements DataSource.Factory {
        @Override
        public DataSource createDataSource() {
            return new RtmpDataSource();
        }
    }

    /**
     * A failure of the RTMP connection; the cause tells what failed. Opening throws it as
     * RtmpConnectionException, reading as RtmpStreamException.
     */
    public static class RtmpException extends IOException {
        public RtmpException(IOException cause) {
            super(cause);
        }
    }

    /** How much FLV may wait unread before the client's reader waits. */
    public static final long BUFFER_SIZE = 1 << 20;

    public RtmpClient client;
    public Sink sink;
    public BufferedSource flv;
    public Uri uri;
    public boolean opened;
    /** The error that broke the connection while the stream was read. */
    public volatile IOException error;

    public RtmpDataSource() {
        super(true);
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        transferInitializing(dataSpec);
        uri = dataSpec.uri;
        error = null;
        client = new DefaultRtmpClient(this);
        try {
            if (!client.connect(uri.toString())) {
                throw error != null ? error : new IOException("RTMP server refused to connect " + uri);
            }
            Pipe pipe = new Pipe(BUFFER_SIZE);
            sink = pipe.sink();
            flv = Okio.buffer(pipe.source());
            client.play(sink);
        } catch (IOException e) {
            throw new RtmpConnectionException(e);
        }
        opened = true;
        transferStarted(dataSpec);
        // A live stream has no known length.
        return C.LENGTH_UNSET;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (length == 0) {
            return 0;
        }
        int read;
        try {
            read = flv.read(buffer, offset, length);
        } catch (IOException e) {
            throw new RtmpStreamException(e);
        }
        if (read == -1) {
            if (error != null) {
                throw new RtmpStreamException(error);
            }
            return C.RESULT_END_OF_INPUT;
        }
        bytesTransferred(read);
        return read;
    }

    @Nullable
    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void close() throws IOException {
        uri = null;
        if (client != null) {
            client.shutdown();
            client = null;
        }
        // Closing the reading end also stops a client writer that waits for room.
        if (flv != null) {
            flv.close();
            flv = null;
        }
        if (opened) {
            opened = false;
            transferEnded();
        }
    }

    @Override
    public void onRtmpIOException(IOException e) {
        error = e;
        // Ends a read that waits for more FLV; the read then throws the error.
        Sink s = sink;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public void onRtmpConnected(String msg) {
    }

    @Override
    public void onRtmpStopped(String msg) {
    }

    @Override
    public void onRtmpVideoStreaming(String msg) {
    }

    @Override
    public void onRtmpAudioStreaming(String msg) {
    }

    @Override
    public void onRtmpOutputFps(double fps) {
    }

    @Override
    public void onRtmpVideoBitrate(double bitrate) {
    }

    @Override
    public void onRtmpAudioBitrate(double bitrate) {
    }
}
