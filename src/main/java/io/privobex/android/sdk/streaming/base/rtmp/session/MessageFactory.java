/*
 * Turns a kind constant into the matching RTMP command for its connection, reading and updating
 * that connection's fields. connect and createStream take the next value of the connection's
 * transactionId and record it, so the reader can match the server's _result to them. publish and
 * play carry transaction id 0 and go on the message stream id that the createStream result stored,
 * so they must be built after that result arrives.
 */
package io.privobex.android.sdk.streaming.base.rtmp.session;

import io.privobex.android.sdk.streaming.base.rtmp.message.RtmpResponseHandler;
import io.privobex.android.sdk.streaming.base.rtmp.session.chunk.RtmpCommand;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the commands of a connection's handshake with the server, each with the next
 * transaction id.
 */
public class MessageFactory {
    public static final int CONNECT = 1;
    public static final int CREATE_STREAM = 3;
    public static final int PUBLISH = 4;
    public static final int PLAY = 5;

    public final RtmpConnection connection;

    public MessageFactory(RtmpConnection connection) {
        this.connection = connection;
    }

    /**
     * An unknown kind throws IllegalArgumentException. On a new connection, connect gets
     * transaction id 1 and createStream gets id 2.
     */
    public RtmpCommand createMessage(int kind) {
        RtmpConnection c = connection;
        switch (kind) {
            case CONNECT: {
                RtmpCommand command = new RtmpCommand("connect", ++c.transactionId);
                Map<String, Object> args = new LinkedHashMap<>();
                args.put("app", c.appName);
                args.put("flashVer", "LNX 11,2,202,233");
                args.put("tcUrl", c.tcUrl);
                args.put("type", "nonprivate");
                command.addArgument(args);
                c.connectTransactionId = command.transactionId;
                return command;
            }
            case CREATE_STREAM: {
                RtmpCommand command = new RtmpCommand("createStream", ++c.transactionId);
                // createStream, publish and play are all sent on chunk stream 5.
                command.getHeader().chunkStreamId = 5;
                command.addArgument(new RtmpResponseHandler());
                c.createStreamTransactionId = command.transactionId;
                return command;
            }
            case PUBLISH: {
                RtmpCommand command = new RtmpCommand("publish", 0);
                command.getHeader().chunkStreamId = 5;
                command.getHeader().messageStreamId = c.currentStreamId;
                command.addArgument(new RtmpResponseHandler());
                // After the empty command object come the stream name taken from the url and then
                // the connection's publishType.
                command.addArgument(c.streamName);
                command.addArgument(c.publishType);
                return command;
            }
            case PLAY: {
                RtmpCommand command = new RtmpCommand("play", 0);
                command.getHeader().chunkStreamId = 5;
                command.getHeader().messageStreamId = c.currentStreamId;
                command.addArgument(new RtmpResponseHandler());
                // Play sends only the stream name after the command object, with no type argument.
                command.addArgument(c.streamName);
                return command;
            }
            default:
                throw new IllegalArgumentException("Unknown message kind " + kind);
        }
    }
}
