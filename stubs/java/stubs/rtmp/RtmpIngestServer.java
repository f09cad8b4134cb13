/*
 * Stand-in for the RTMP ingest server that live streams are pushed to, which can't be had here.
 * It listens on 127.0.0.1, does the RTMP handshake, answers connect, createStream and publish the
 * way an ingest server does, and counts the audio and video messages and bytes that each stream
 * key receives. A stream key listed in refusedKeys is refused with the given numeric code.
 */
package stubs.rtmp;

import io.privobex.android.sdk.streaming.base.rtmp.session.chunk.ChunkCodec;
import io.privobex.android.sdk.streaming.base.rtmp.session.chunk.RtmpCommand;
import io.privobex.android.sdk.streaming.base.rtmp.session.chunk.RtmpMessage;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class RtmpIngestServer implements Closeable {
    public static final int HANDSHAKE_SIZE = 1536;

    public final ServerSocket serverSocket;
    public final Map<String, String> refusedKeys = new ConcurrentHashMap<>();
    public final Map<String, AtomicInteger> videoMessages = new ConcurrentHashMap<>();
    public final Map<String, AtomicInteger> audioMessages = new ConcurrentHashMap<>();
    public final Map<String, AtomicLong> receivedBytes = new ConcurrentHashMap<>();
    public final List<String> publishedKeys = new CopyOnWriteArrayList<>();
    public final List<String> closedKeys = new CopyOnWriteArrayList<>();
    public final AtomicInteger handshakes = new AtomicInteger();

    public RtmpIngestServer() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(this::acceptLoop, "rtmp-ingest");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** The ingest base url; a stream key is appended as the last path segment. */
    public String url(String app) {
        return "rtmp://127.0.0.1:" + serverSocket.getLocalPort() + "/" + app;
    }

    public int videoCount(String key) {
        AtomicInteger n = videoMessages.get(key);
        return n == null ? 0 : n.get();
    }

    public int audioCount(String key) {
        AtomicInteger n = audioMessages.get(key);
        return n == null ? 0 : n.get();
    }

    public void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Thread t = new Thread(() -> serve(socket), "rtmp-ingest-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    public void serve(Socket socket) {
        String streamKey = null;
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            OutputStream out = new BufferedOutputStream(s.getOutputStream());
            if (in.readUnsignedByte() != 3) {
                return;
            }
            byte[] c1 = new byte[HANDSHAKE_SIZE];
            in.readFully(c1);
            out.write(3);
            out.write(new byte[HANDSHAKE_SIZE]);
            out.write(c1);
            out.flush();
            in.readFully(new byte[HANDSHAKE_SIZE]);
            handshakes.incrementAndGet();

            ChunkCodec codec = new ChunkCodec();
            while (true) {
                RtmpMessage message = codec.read(in);
                int type = message.getHeader().messageTypeId;
                if (type == RtmpMessage.TYPE_AUDIO || type == RtmpMessage.TYPE_VIDEO) {
                    if (streamKey == null) {
                        continue;
                    }
                    Map<String, AtomicInteger> counts = type == RtmpMessage.TYPE_AUDIO ? audioMessages : videoMessages;
                    counts.computeIfAbsent(streamKey, k -> new AtomicInteger()).incrementAndGet();
                    receivedBytes.computeIfAbsent(streamKey, k -> new AtomicLong()).addAndGet(message.data.length);
                } else if (type == RtmpMessage.TYPE_COMMAND_AMF0) {
                    RtmpCommand command = RtmpCommand.decode(message.getHeader(), message.data);
                    switch (command.name) {
                        case "connect":
                            // Only the _result goes back; a real RTMP server also sends Window
                            // Acknowledgement Size and Set Peer Bandwidth around its connect
                            // answer, and this stub never sends acknowledgements for the bytes it
                            // receives.
                            reply(codec, out, result(command.transactionId, status("NetConnection.Connect.Success")));
                            break;
                        case "createStream": {
                            // Every createStream gets stream id 1 in this stub, where a real
                            // server gives each new stream an id of its own.
                            RtmpCommand answer = new RtmpCommand("_result", command.transactionId);
                            answer.addArgument(null);
                            answer.addArgument(1.0);
                            reply(codec, out, answer);
                            break;
                        }
                        case "publish": {
                            String key = String.valueOf(command.arguments.get(1));
                            RtmpCommand answer = new RtmpCommand("onStatus", 0);
                            answer.getHeader().messageStreamId = 1;
                            answer.addArgument(null);
                            String refusal = refusedKeys.get(key);
                            if (refusal != null) {
                                Map<String, Object> info = new LinkedHashMap<>();
                                info.put("level", "error");
                                info.put("code", "NetStream.Publish.BadName");
                                info.put("description", refusal);
                                answer.addArgument(info);
                            } else {
                                streamKey = key;
                                publishedKeys.add(key);
                                answer.addArgument(status("NetStream.Publish.Start"));
                            }
                            reply(codec, out, answer);
                            break;
                        }
                        case "closeStream":
                        case "deleteStream":
                            if (streamKey != null) {
                                closedKeys.add(streamKey);
                                streamKey = null;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (IOException ignored) {
            // the client went away
        }
    }

    public static RtmpCommand result(int transactionId, Map<String, Object> info) {
        RtmpCommand answer = new RtmpCommand("_result", transactionId);
        Map<String, Object> properties = new LinkedHashMap<>();
        properties.put("fmsVer", "FMS/3,0,1,123");
        answer.addArgument(properties);
        info.put("server_ip", "127.0.0.1");
        info.put("server_pid", (double) ProcessHandle.current().pid());
        info.put("server_id", 1.0);
        answer.addArgument(info);
        return answer;
    }

    public static Map<String, Object> status(String code) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("level", "status");
        info.put("code", code);
        return info;
    }

    public static void reply(ChunkCodec codec, OutputStream out, RtmpCommand command) throws IOException {
        synchronized (out) {
            codec.write(out, command);
        }
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
    }
}
