package io.privobex.android.sdk.streaming.base.rtmp;

import io.privobex.android.sdk.streaming.base.rtmp.c.MediaWriter;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import okio.Sink;

/**
 * A client of one RTMP server: connect, publish a stream and send its media, or play one.
 */
public interface RtmpClient {

    /**
     * Hears the state and the rates of the connection.
     */
    interface EventHandler {
        void onRtmpConnected(String msg);

        void onRtmpStopped(String msg);

        void onRtmpVideoStreaming(String msg);

        void onRtmpAudioStreaming(String msg);

        void onRtmpOutputFps(double fps);

        void onRtmpVideoBitrate(double bitrate);

        void onRtmpAudioBitrate(double bitrate);

        /** The connection broke while reading from the server. */
        void onRtmpIOException(IOException e);
    }

    boolean connect(String address) throws IOException;

    boolean publish(String type) throws IllegalStateException, IOException;

    void play(MediaWriter mediaWriter) throws IllegalStateException, IOException;

    void play(Sink rtmpOutput) throws IllegalStateException, IOException;

    void publishVideoData(byte[] data, int dts) throws IllegalStateException;

    void publishAudioData(byte[] data, int dts) throws IllegalStateException;

    void closeStream() throws IllegalStateException;

    void shutdown();

    void setVideoResolution(int width, int height);

    String getPublishError();

    EventHandler getEventHandler();

    int getServerId();

    int getServerPid();

    String getServerIpAddr();

    AtomicInteger getVideoFrameCacheNumber();
}
