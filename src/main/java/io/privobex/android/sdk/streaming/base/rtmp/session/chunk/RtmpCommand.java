/*
 * Holds an AMF0 command and converts it to and from a body laid out as name, transaction id, then
 * arguments. getBody encodes from the fields on each call, so arguments added later are included.
 * decode rebuilds a command from a received body and takes the chunk and message stream ids from
 * that message's header.
 */
package io.privobex.android.sdk.streaming.base.rtmp.session.chunk;

import java.util.ArrayList;
import java.util.List;

/**
 * An AMF0 command: its name, transaction id and arguments.
 */
public class RtmpCommand extends RtmpMessage {
    public final String name;
    public final int transactionId;
    public final List<Object> arguments = new ArrayList<>();

    public RtmpCommand(String name, int transactionId) {
        // Goes out on chunk stream 3 with message stream id 0 unless the header is changed.
        super(new ChunkHeader(3, TYPE_COMMAND_AMF0));
        this.name = name;
        this.transactionId = transactionId;
    }

    public void addArgument(Object argument) {
        arguments.add(argument);
    }

    @Override
    public byte[] getBody() {
        List<Object> values = new ArrayList<>();
        values.add(name);
        // AMF0 numbers are doubles, so an id of 1 is sent as 1.0.
        values.add((double) transactionId);
        values.addAll(arguments);
        return Amf0.encode(values);
    }

    /**
     * Reads a command from the body of an AMF0 command message.
     */
    public static RtmpCommand decode(ChunkHeader header, byte[] body) {
        List<Object> values = Amf0.decode(body);
        // A first value that is not a String makes the cast throw; a missing or non-number id
        // becomes 0, and intValue truncates a fractional one.
        RtmpCommand command = new RtmpCommand((String) values.get(0),
                values.size() > 1 && values.get(1) instanceof Double ? ((Double) values.get(1)).intValue() : 0);
        for (int i = 2; i < values.size(); i++) {
            command.addArgument(values.get(i));
        }
        // Only the stream ids are copied; timestamp and length keep their defaults.
        command.getHeader().chunkStreamId = header.chunkStreamId;
        command.getHeader().messageStreamId = header.messageStreamId;
        return command;
    }
}
