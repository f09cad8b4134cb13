/*
 * Checks the RTMP layer in two ways. ChunkCodec splits a message into chunks and joins them again
 * entirely in memory. DefaultRtmpClient connects, publishes and is refused against
 * RtmpIngestServer, a local socket server that is created before each test and closed after it.
 * The server's per-key counters and sets are what the assertions read, and waitFor lets the
 * server's side catch up before they do.
 */
package io.privobex.android.sdk.streaming;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import io.privobex.android.sdk.streaming.base.rtmp.DefaultRtmpClient;
import io.privobex.android.sdk.streaming.base.rtmp.RtmpClient;
import io.privobex.android.sdk.streaming.base.rtmp.session.chunk.ChunkCodec;
import io.privobex.android.sdk.streaming.base.rtmp.session.chunk.RtmpMessage;
import io.privobex.android.sdk.streaming.base.rtmp.session.chunk.VideoChunk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import android.app.Application;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

import stubs.rtmp.RtmpIngestServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RtmpClientTest {
    RtmpIngestServer server;

    @Before
    public void startServer() throws IOException {
        server = new RtmpIngestServer();
    }

    @After
    public void stopServer() throws IOException {
        server.close();
    }

    @Test
    public void messagesAreSplitIntoChunksAndJoinedAgain() throws IOException {
        byte[] body = new byte[300];
        for (int i = 0; i < body.length; i++) {
            // Each byte holds its own index (wrapping past 127), so any misplaced chunk boundary
            // changes the joined array.
            body[i] = (byte) i;
        }
        VideoChunk video = new VideoChunk();
        video.setData(body);
        video.getHeader().timestamp = 0x1000000; // needs the extended timestamp
        video.getHeader().messageStreamId = 1;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ChunkCodec codec = new ChunkCodec();
        codec.write(out, video);
        // type 0 header (1 + 11 + 4 extended), then two type 3 headers (1 + 4 each) for 128 + 128 + 44
        assertEquals(16 + 300 + 2 * 5, out.size());
        // Offset 144 is right after the first 128 data bytes, where the first continuation header
        // starts. 0xC7 is 11 000111: format 3 in the top two bits and chunk stream id 7 in the low
        // six.
        assertEquals(0xC7, out.toByteArray()[16 + 128] & 0xFF);

        // A separate codec reads the bytes, so the joining depends only on what was written.
        RtmpMessage read = new ChunkCodec().read(new DataInputStream(new ByteArrayInputStream(out.toByteArray())));
        assertArrayEquals(body, read.data);
        assertEquals(RtmpMessage.TYPE_VIDEO, read.getHeader().messageTypeId);
        // 0x1000000 (16777216) is one past the 24-bit header maximum 0xFFFFFF, so it survives only
        // through the extended timestamp field.
        assertEquals(0x1000000, read.getHeader().timestamp);
        assertEquals(1, read.getHeader().messageStreamId);
    }

    @Test
    public void publishedFramesReachTheServer() throws IOException {
        RtmpClient client = new DefaultRtmpClient(new NoEvents(), 3000);
        // The URL's last segment is the stream key that the server records counts and closes
        // under.
        assertTrue(client.connect(server.url("app") + "/key1"));
        assertEquals("127.0.0.1", client.getServerIpAddr());
        assertTrue(client.publish("live"));
        for (int i = 0; i < 10; i++) {
            client.publishVideoData(new byte[300], i * 40);
        }
        client.publishAudioData(new byte[50], 0);
        client.closeStream();
        // The server notices the close on its own thread. Waiting for the key to show as closed
        // keeps the counts below from being read early.
        waitFor(() -> server.closedKeys.contains("key1"));
        client.shutdown();
        assertEquals(10, server.videoCount("key1"));
        assertEquals(1, server.audioCount("key1"));
        // 3050 is 10 × 300 video bytes plus 50 audio bytes, so the server counts message payloads
        // only, not headers.
        assertEquals(3050L, server.receivedBytes.get("key1").get());
    }

    @Test
    public void refusedPublishKeepsTheServersCode() throws IOException {
        // The server answers a publish on this key with the given code.
        server.refusedKeys.put("busy", "4004");
        RtmpClient client = new DefaultRtmpClient(new NoEvents(), 3000);
        assertTrue(client.connect(server.url("app") + "/busy"));
        // The connection itself succeeds, and only the publish fails. The client keeps the
        // server's code as its publish error.
        assertFalse(client.publish("live"));
        assertEquals("4004", client.getPublishError());
    }

    /**
     * Polls every 10 ms for up to 5 s. It returns quietly on timeout or interruption and fails
     * nothing, so callers assert the condition afterwards.
     */
    static void waitFor(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Ignores every client event; these tests read the outcome from the server.
     */
    static class NoEvents implements RtmpClient.EventHandler {
        public void onRtmpConnected(String msg) { }
        public void onRtmpStopped(String msg) { }
        public void onRtmpVideoStreaming(String msg) { }
        public void onRtmpAudioStreaming(String msg) { }
        public void onRtmpOutputFps(double fps) { }
        public void onRtmpVideoBitrate(double bitrate) { }
        public void onRtmpAudioBitrate(double bitrate) { }
        public void onRtmpIOException(IOException e) { }
    }
}
