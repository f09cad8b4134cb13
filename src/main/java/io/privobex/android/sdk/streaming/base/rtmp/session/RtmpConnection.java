/*
 * Drives one RTMP session over a plain socket. connect parses the url, opens TCP and does the
 * handshake on the calling thread, then starts a reader thread and sends the connect command.
 * Callers block in awaitAnswer on lock until the reader's handleCommand sets the field they wait
 * for, an error is recorded, the session is shut down or timeoutMillis runs out. play then sends
 * createStream and play, after which the reader passes each audio, video and data message to the
 * MediaWriter. shutdown resets the session's state and wakes every waiter.
 */
package io.privobex.android.sdk.streaming.base.rtmp.session;

import android.net.Uri;

import io.privobex.android.sdk.streaming.base.rtmp.RtmpClient;
import io.privobex.android.sdk.streaming.base.rtmp.c.MediaWriter;
import io.privobex.android.sdk.streaming.base.rtmp.message.RtmpServerAddress;
import io.privobex.android.sdk.streaming.base.rtmp.message.RtmpServerId;
import io.privobex.android.sdk.streaming.base.rtmp.session.chunk.ChunkCodec;
import io.privobex.android.sdk.streaming.base.rtmp.session.chunk.RtmpCommand;
import io.privobex.android.sdk.streaming.base.rtmp.session.chunk.RtmpMessage;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One RTMP session over TCP: the handshake, the connect and publish (or play) commands, and a
 * reader thread that handles the server's answers. Answers are awaited up to the timeout.
 */
public class RtmpConnection {
    /**
     * Size in bytes of each of C1, S1, S2 and C2.
     */
    public static final int HANDSHAKE_SIZE = 1536;
    public static final int DEFAULT_PORT = 1935;

    public final RtmpClient.EventHandler eventHandler;
    public final long timeoutMillis;
    public final MessageFactory messageFactory = new MessageFactory(this);
    public final ChunkCodec codec = new ChunkCodec();
    public final Object lock = new Object();

    public Socket socket;
    public DataInputStream input;
    public OutputStream output;
    public Thread readThread;
    public MediaWriter mediaWriter;

    /**
     * The volatile fields are set by the reader thread or by shutdown and are read by the caller's
     * thread.
     */
    public volatile boolean connected;
    public volatile boolean publishStarted;
    public volatile int currentStreamId;
    public volatile String publishError;
    /**
     * transactionId is the last id handed out by MessageFactory; the next two fields record which
     * ids the connect and createStream results will carry.
     */
    public int transactionId;
    public int connectTransactionId;
    public int createStreamTransactionId;
    /** Whether the stream being created is to be played rather than published. */
    public boolean playing;

    public String rtmpUrl;
    public String tcUrl;
    public String appName;
    public String streamName;
    public String publishType;

    public RtmpServerId serverId;
    public RtmpServerId serverPid;
    public RtmpServerAddress serverIpAddr;

    public final AtomicInteger videoFrameCacheNumber = new AtomicInteger(0);
    public int videoWidth;
    public int videoHeight;
    public long audioDataLength;
    public int audioFrameCount;
    public long audioStartTimeMillis;
    public long videoDataLength;
    public int videoFrameCount;
    public long videoStartTimeMillis;

    public RtmpConnection(RtmpClient.EventHandler eventHandler) {
        // The default timeout of 5000 ms bounds the TCP connect, the handshake reads and each
        // awaitAnswer.
        this(eventHandler, 5000L);
    }

    public RtmpConnection(RtmpClient.EventHandler eventHandler, long timeoutMillis) {
        this.eventHandler = eventHandler;
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * Connects to rtmp://host[:port]/app/stream: TCP, handshake, then the connect command. True
     * once the server accepted the connect command; otherwise the session is shut down.
     */
    public boolean connect(String address) throws IOException {
        Uri uri = Uri.parse(address);
        if (!"rtmp".equals(uri.getScheme()) || uri.getHost() == null || uri.getPathSegments().size() < 2) {
            throw new IllegalArgumentException("Invalid RTMP url: " + address);
        }
        rtmpUrl = address;
        appName = uri.getPathSegments().get(0);
        String path = uri.getEncodedPath();
        streamName = path.substring(path.indexOf('/', 1) + 1);
        int port = uri.getPort() > 0 ? uri.getPort() : DEFAULT_PORT;
        tcUrl = "rtmp://" + uri.getHost() + ":" + port + "/" + appName;

        publishError = null;
        socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(uri.getHost(), port), (int) timeoutMillis);
            socket.setSoTimeout(0);
            input = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            output = new BufferedOutputStream(socket.getOutputStream());
            handshake();
        } catch (IOException e) {
            shutdown();
            throw e;
        }

        // The reader must be running before connect is sent, since only it sees the _result that
        // sets connected.
        readThread = new Thread(this::readLoop, "rtmp-reader");
        readThread.start();
        sendMessage(messageFactory.createMessage(MessageFactory.CONNECT));
        awaitAnswer(() -> connected);
        // awaitAnswer also returns on timeout, an _error or a shutdown, so connected is checked
        // again. A refused or unanswered connect shuts the session down and returns false.
        if (!connected) {
            shutdown();
        }
        return connected;
    }

    /**
     * C0 and C1, then S0, S1 and S2 from the server, then C2 echoing S1.
     */
    public void handshake() throws IOException {
        byte[] c1 = new byte[HANDSHAKE_SIZE];
        // C1 is random bytes, with the time in seconds written big-endian into the first four
        // bytes and four zero bytes after it.
        new Random().nextBytes(c1);
        int time = (int) (System.currentTimeMillis() / 1000);
        c1[0] = (byte) (time >>> 24);
        c1[1] = (byte) (time >>> 16);
        c1[2] = (byte) (time >>> 8);
        c1[3] = (byte) time;
        c1[4] = c1[5] = c1[6] = c1[7] = 0;
        // C0 is the version byte 3.
        output.write(3);
        output.write(c1);
        output.flush();
        // Each blocking read of S0 to S2 may wait at most timeoutMillis. The read timeout is reset
        // to 0 afterwards so the reader thread can wait indefinitely for the next message.
        socket.setSoTimeout((int) timeoutMillis);
        int version = input.readUnsignedByte();
        if (version != 3) {
            throw new IOException("Unsupported RTMP version " + version);
        }
        byte[] s1 = new byte[HANDSHAKE_SIZE];
        input.readFully(s1);
        // S2 is read and discarded; its contents are not checked.
        input.readFully(new byte[HANDSHAKE_SIZE]);
        // C2 echoes S1 unchanged.
        output.write(s1);
        output.flush();
        socket.setSoTimeout(0);
    }

    /**
     * Sends one message. Sending createStream waits until the stream is published or played, or
     * the server refused it.
     */
    public void sendMessage(RtmpMessage message) {
        try {
            // Locking the stream keeps the reader thread's publish send and a caller's send from
            // interleaving their chunk bytes.
            synchronized (output) {
                codec.write(output, message);
            }
        } catch (IOException e) {
            // A failed write is reported to the event handler instead of thrown, and no wait
            // follows.
            eventHandler.onRtmpIOException(e);
            return;
        }
        if (message instanceof RtmpCommand && "createStream".equals(((RtmpCommand) message).name)) {
            // When playing, the wait ends once a stream id arrives; when publishing, it ends only
            // once NetStream.Publish.Start has been seen.
            awaitAnswer(() -> playing ? currentStreamId != 0 : publishStarted);
        }
    }

    public interface Condition {
        boolean met();
    }

    /**
     * Returns when the condition holds, publishError is set, the socket is gone, the deadline
     * passes or the thread is interrupted, in which case the interrupt flag is set again. Callers
     * must test the outcome themselves. The remaining time is recomputed after each wakeup, so
     * unrelated notifies do not stretch the deadline.
     */
    public void awaitAnswer(Condition condition) {
        long end = System.currentTimeMillis() + timeoutMillis;
        synchronized (lock) {
            while (!condition.met() && publishError == null && socket != null) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    break;
                }
                try {
                    lock.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
    }

    /**
     * Plays the stream named by the url given to connect, handing its media to the writer.
     */
    public void play(MediaWriter writer) throws IllegalStateException, IOException {
        if (!connected) {
            throw new IllegalStateException("Not connected to RTMP server");
        }
        mediaWriter = writer;
        // Set before createStream is sent, so that handleCommand does not answer the result with
        // publish and the wait in sendMessage looks for a stream id.
        playing = true;
        sendMessage(messageFactory.createMessage(MessageFactory.CREATE_STREAM));
        // A stream id still at 0 means no result arrived in time or the server refused.
        // publishError, possibly null, goes into the message.
        if (currentStreamId == 0) {
            throw new IOException("No stream created: " + publishError);
        }
        // Returns right after sending; media then reaches the writer on the reader thread.
        sendMessage(messageFactory.createMessage(MessageFactory.PLAY));
    }

    public void readLoop() {
        try {
            // Runs until the thread is interrupted or a read fails; shutdown causes both.
            while (!Thread.currentThread().isInterrupted()) {
                RtmpMessage message = codec.read(input);
                int type = message.getHeader().messageTypeId;
                if (type == RtmpMessage.TYPE_COMMAND_AMF0) {
                    // Type 18 is the data message. Media that arrives before a writer is set, and
                    // every other message type, is ignored here.
                    handleCommand(RtmpCommand.decode(message.getHeader(), message.data));
                } else if ((type == RtmpMessage.TYPE_AUDIO || type == RtmpMessage.TYPE_VIDEO || type == 18)
                        && mediaWriter != null) {
                    mediaWriter.write(type, message.data, message.getHeader().timestamp);
                }
            }
        } catch (IOException e) {
            // shutdown nulls socket before closing it, so the read failure that the close causes
            // is not reported as an error.
            if (socket != null) {
                eventHandler.onRtmpIOException(e);
            }
        } finally {
            // Wakes any waiter so it re-checks its condition.
            synchronized (lock) {
                lock.notifyAll();
            }
        }
    }

    /**
     * Runs on the reader thread under lock and ends with notifyAll, so every handled command wakes
     * the waiters to re-check.
     */
    public void handleCommand(RtmpCommand command) {
        synchronized (lock) {
            if ("_result".equals(command.name)) {
                // A _result is matched to its request by transaction id.
                if (command.transactionId == connectTransactionId) {
                    readServerInfo(command);
                    connected = true;
                } else if (command.transactionId == createStreamTransactionId
                        && command.arguments.size() > 1 && command.arguments.get(1) instanceof Double) {
                    // The second argument of the createStream result is the new stream id, decoded
                    // from an AMF number as a Double; for example, 1.0 gives currentStreamId 1.
                    // When publishing, publish is then sent from this thread while lock is still
                    // held.
                    currentStreamId = ((Double) command.arguments.get(1)).intValue();
                    if (!playing) {
                        sendMessage(messageFactory.createMessage(MessageFactory.PUBLISH));
                    }
                }
            } else if ("_error".equals(command.name)) {
                Map<?, ?> info = infoOf(command);
                // The error text is the description of the last map argument, or "_error" when
                // there is no map.
                publishError = info == null ? "_error" : String.valueOf(info.get("description"));
            } else if ("onStatus".equals(command.name)) {
                Map<?, ?> info = infoOf(command);
                String code = info == null ? null : String.valueOf(info.get("code"));
                // NetStream.Publish.Start marks a started publish. Any other status of level error
                // records its description, or its code when it has no description. Other statuses
                // only wake the waiters.
                if ("NetStream.Publish.Start".equals(code)) {
                    publishStarted = true;
                } else if (info != null && "error".equals(info.get("level"))) {
                    Object description = info.get("description");
                    publishError = description != null ? String.valueOf(description) : code;
                }
            }
            lock.notifyAll();
        }
    }

    public static Map<?, ?> infoOf(RtmpCommand command) {
        // Searches from the last argument back and returns the last map found, or null when there
        // is none.
        for (int i = command.arguments.size() - 1; i >= 0; i--) {
            if (command.arguments.get(i) instanceof Map) {
                return (Map<?, ?>) command.arguments.get(i);
            }
        }
        return null;
    }

    /**
     * The connect result's information object may tell the server's address, process id and id.
     */
    public void readServerInfo(RtmpCommand command) {
        Map<?, ?> info = infoOf(command);
        if (info == null) {
            return;
        }
        // Each value is kept only when it has the expected type; a missing or differently typed
        // value leaves its field as it was.
        if (info.get("server_ip") instanceof String) {
            serverIpAddr = new RtmpServerAddress((String) info.get("server_ip"));
        }
        if (info.get("server_pid") instanceof Double) {
            serverPid = new RtmpServerId((Double) info.get("server_pid"));
        }
        if (info.get("server_id") instanceof Double) {
            serverId = new RtmpServerId((Double) info.get("server_id"));
        }
    }

    /**
     * Closes the socket and forgets the session's state; publishError stays readable until the
     * next connect.
     */
    public void shutdown() {
        // socket is cleared before the close, so the reader's resulting failure is not reported
        // and awaitAnswer sees the session as gone.
        Socket s = socket;
        socket = null;
        if (readThread != null) {
            readThread.interrupt();
        }
        try {
            if (s != null) {
                s.close();
            }
        } catch (IOException ignored) {
        }
        // transactionId and the two recorded ids are not reset, so ids keep counting on the next
        // connect.
        connected = false;
        publishStarted = false;
        currentStreamId = 0;
        playing = false;
        synchronized (lock) {
            lock.notifyAll();
        }
    }
}
