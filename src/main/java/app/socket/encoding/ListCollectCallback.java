/*
 * Engine.IO encode callback that appends each encoded byte array, in call order, to the list the
 * caller passed in and still shares.
 */
package app.socket.encoding;

import io.socket.engineio.parser.Parser;

import java.util.ArrayList;

public final class ListCollectCallback implements Parser.EncodeCallback<byte[]> {

    public final ArrayList<byte[]> results;

    public ListCollectCallback(final ArrayList<byte[]> l) {
        this.results = l;
    }

    @Override
    public void call(byte[] t) {
        this.results.add(t);
    }
}
