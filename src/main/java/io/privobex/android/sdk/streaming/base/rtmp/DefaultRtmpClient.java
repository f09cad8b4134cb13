/*
 * Implements the RTMP client calls on top of a single RtmpConnection, which holds the connection
 * flags, current stream id, transaction counter and the frame and byte counters. The expected
 * order is connect, then publish to open a stream, then publishAudioData and publishVideoData,
 * then closeStream or shutdown. Each sending method checks that state first and throws
 * IllegalStateException when the order is broken. Audio and video sends also update counters on
 * the connection and report bitrate, and for video the output frame rate, to the event handler
 * once per 48-frame window.
 */
package io.privobex.android.sdk.streaming.base.rtmp;

import io.privobex.android.sdk.streaming.base.rtmp.message.RtmpResponseHandler;
import io.privobex.android.sdk.streaming.base.rtmp.message.RtmpServerId;
import io.privobex.android.sdk.streaming.base.rtmp.message.RtmpServerAddress;
import io.privobex.android.sdk.streaming.base.rtmp.session.RtmpConnection;
import io.privobex.android.sdk.streaming.base.rtmp.session.chunk.AudioChunk;
import io.privobex.android.sdk.streaming.base.rtmp.session.chunk.RtmpCommand;
import io.privobex.android.sdk.streaming.base.rtmp.session.chunk.VideoChunk;
import io.privobex.android.sdk.streaming.base.rtmp.c.FlvWriter;
import io.privobex.android.sdk.streaming.base.rtmp.c.MediaWriter;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import okio.Sink;

public class DefaultRtmpClient implements RtmpClient {
    /**
     * Every method reads or writes state on this one connection, so all of them share its flags
     * and counters.
     */
    public RtmpConnection session;

    public DefaultRtmpClient(EventHandler eventHandler) {
        session = new RtmpConnection(eventHandler);
    }

    public DefaultRtmpClient(EventHandler eventHandler, long timeoutMillis) {
        session = new RtmpConnection(eventHandler, timeoutMillis);
    }

    @Override
    public void closeStream() throws IllegalStateException {
        RtmpConnection connection = session;
        if (!connection.connected) {
            throw new IllegalStateException("Not connected to RTMP server");
        }
        if (connection.currentStreamId == 0) {
            throw new IllegalStateException("No current stream object exists");
        }
        if (!connection.publishStarted) {
            throw new IllegalStateException("Not get _result(Netstream.Publish.Start)");
        }
        RtmpCommand command = new RtmpCommand("closeStream", 0);
        command.getHeader().chunkStreamId = 5;
        command.getHeader().messageStreamId = connection.currentStreamId;
        command.addArgument(new RtmpResponseHandler());
        connection.sendMessage(command);
        connection.eventHandler.onRtmpStopped("stopped");
    }

    @Override
    public boolean connect(String address) throws IOException {
        return session.connect(address);
    }

    @Override
    public final EventHandler getEventHandler() {
        return session.eventHandler;
    }

    @Override
    public String getPublishError() {
        return session.publishError;
    }

    @Override
    public final int getServerId() {
        RtmpServerId serverId = session.serverId;
        if (serverId == null) {
            return 0;
        }
        return (int) serverId.value;
    }

    @Override
    public final String getServerIpAddr() {
        RtmpServerAddress serverIpAddr = session.serverIpAddr;
        if (serverIpAddr == null) {
            return null;
        }
        return serverIpAddr.getValue();
    }

    @Override
    public final int getServerPid() {
        RtmpServerId serverPid = session.serverPid;
        if (serverPid == null) {
            return 0;
        }
        return (int) serverPid.value;
    }

    @Override
    public AtomicInteger getVideoFrameCacheNumber() {
        return session.videoFrameCacheNumber;
    }

    @Override
    public void play(MediaWriter mediaWriter) throws IllegalStateException, IOException {
        session.play(mediaWriter);
    }

    @Override
    public void play(Sink rtmpOutput) throws IllegalStateException, IOException {
        session.play(new FlvWriter(rtmpOutput));
    }

    @Override
    public boolean publish(String type) throws IllegalStateException, IOException {
        if (type == null) {
            throw new IllegalStateException("No publish type specified");
        }
        RtmpConnection connection = session;
        if (!connection.connected) {
            throw new IllegalStateException("Not connected to RTMP server");
        }
        if (connection.currentStreamId != 0) {
            throw new IllegalStateException("Current stream object has existed");
        }
        connection.publishType = type;
        RtmpCommand releaseStream = new RtmpCommand("releaseStream", ++connection.transactionId);
        releaseStream.getHeader().chunkStreamId = 5;
        releaseStream.addArgument(new RtmpResponseHandler());
        releaseStream.addArgument(connection.streamName);
        connection.sendMessage(releaseStream);
        RtmpCommand fcPublish = new RtmpCommand("FCPublish", ++connection.transactionId);
        fcPublish.getHeader().chunkStreamId = 5;
        fcPublish.addArgument(new RtmpResponseHandler());
        fcPublish.addArgument(connection.streamName);
        connection.sendMessage(fcPublish);
        // The outcome is the publishStarted flag as it stands once these sends return.
        connection.sendMessage(connection.messageFactory.createMessage(3));
        // On success the connected event carries the RTMP URL; on failure the session is shut
        // down, so the caller must connect again before retrying, and false is returned.
        if (connection.publishStarted) {
            connection.eventHandler.onRtmpConnected("connected" + connection.rtmpUrl);
        } else {
            connection.shutdown();
        }
        return connection.publishStarted;
    }

    @Override
    public void publishAudioData(byte[] data, int dts) throws IllegalStateException {
        // A null or empty payload or a negative timestamp is rejected before any connection check.
        if (data == null || data.length == 0 || dts < 0) {
            throw new IllegalStateException("Invalid Audio Data");
        }
        RtmpConnection connection = session;
        if (!connection.connected) {
            throw new IllegalStateException("Not connected to RTMP server");
        }
        if (connection.currentStreamId == 0) {
            throw new IllegalStateException("No current stream object exists");
        }
        if (!connection.publishStarted) {
            throw new IllegalStateException("Not get _result(Netstream.Publish.Start)");
        }
        AudioChunk audio = new AudioChunk();
        audio.setData(data);
        audio.getHeader().timestamp = dts;
        audio.getHeader().messageStreamId = connection.currentStreamId;
        connection.sendMessage(audio);
        // Byte count comes from the header's packetLength, read after sending, and adds to the
        // running total for the current window.
        int packetLength = audio.getHeader().packetLength;
        connection.audioDataLength += packetLength;
        // report the audio bitrate every 48 frames
        int frameCount = connection.audioFrameCount;
        // The first frame of a window only records the start time and sets the count to 1. When
        // the count reaches 48, bits per second is total bytes × 8 × 1000 / elapsed ms. For
        // example, 12,000 bytes over 1,000 ms gives 96,000. Both counters then return to 0, so the
        // next frame opens a new window.
        if (frameCount == 0) {
            connection.audioStartTimeMillis = System.nanoTime() / 1000000L;
            connection.audioFrameCount++;
        } else {
            frameCount++;
            connection.audioFrameCount = frameCount;
            if (frameCount >= 48) {
                long elapsed = System.nanoTime() / 1000000L - connection.audioStartTimeMillis;
                connection.eventHandler.onRtmpAudioBitrate(connection.audioDataLength * 8.0 * 1000.0 / elapsed);
                connection.audioFrameCount = 0;
                connection.audioDataLength = 0;
            }
        }
        // Raised on every audio frame sent, not once per window.
        connection.eventHandler.onRtmpAudioStreaming("audio streaming");
    }

    @Override
    public void publishVideoData(byte[] data, int dts) throws IllegalStateException {
        if (data == null || data.length == 0 || dts < 0) {
            throw new IllegalStateException("Invalid Video Data");
        }
        RtmpConnection connection = session;
        if (!connection.connected) {
            throw new IllegalStateException("Not connected to RTMP server");
        }
        if (connection.currentStreamId == 0) {
            throw new IllegalStateException("No current stream object exists");
        }
        if (!connection.publishStarted) {
            throw new IllegalStateException("Not get _result(Netstream.Publish.Start)");
        }
        VideoChunk video = new VideoChunk();
        video.setData(data);
        video.getHeader().timestamp = dts;
        video.getHeader().messageStreamId = connection.currentStreamId;
        connection.sendMessage(video);
        // One cached-frame count is taken off for each video frame that goes out.
        connection.videoFrameCacheNumber.decrementAndGet();
        int packetLength = video.getHeader().packetLength;
        connection.videoDataLength += packetLength;
        // report the output fps and video bitrate every 48 frames
        int frameCount = connection.videoFrameCount;
        if (frameCount == 0) {
            connection.videoStartTimeMillis = System.nanoTime() / 1000000L;
            connection.videoFrameCount++;
        } else {
            frameCount++;
            connection.videoFrameCount = frameCount;
            if (frameCount >= 48) {
                long elapsed = System.nanoTime() / 1000000L - connection.videoStartTimeMillis;
                EventHandler eventHandler = connection.eventHandler;
                // videoFrameCount is 48 here, so 48 frames over 1,600 ms gives 48 × 1000 / 1600 =
                // 30 fps, and 200,000 bytes in the same window gives 1,000,000 bits per second.
                double frames = connection.videoFrameCount * 1000.0;
                double elapsedMillis = elapsed;
                eventHandler.onRtmpOutputFps(frames / elapsedMillis);
                connection.eventHandler.onRtmpVideoBitrate(connection.videoDataLength * 8.0 * 1000.0 / elapsedMillis);
                connection.videoFrameCount = 0;
                connection.videoDataLength = 0;
            }
        }
        connection.eventHandler.onRtmpVideoStreaming("video streaming");
    }

    @Override
    public void setVideoResolution(int width, int height) {
        RtmpConnection connection = session;
        connection.videoWidth = width;
        connection.videoHeight = height;
    }

    @Override
    public void shutdown() {
        session.shutdown();
    }
}
