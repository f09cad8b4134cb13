/*
 * Socket event listener that, under the LiveEventListener lock, sets flag h when the first
 * argument is an Integer of at least 5 and clears it otherwise. SocketErrorListener reads this
 * flag and JoinedListener resets it.
 */
package app.media.live;

import io.socket.emitter.Emitter;
import io.privobex.android.sdk.media.LiveEventListener;

public class ConnectionStatusListener implements Emitter.Listener {

    public final LiveEventListener l;

    public ConnectionStatusListener(final LiveEventListener l) {
        this.l = l;
    }

    @Override
    public void call(Object... args) {
        synchronized (this.l.lock) {
            final boolean networkUnstable;
            final Object o;
            // Null args, an empty array or a non-Integer first value all clear h. A value of 5
            // sets it, and 4 clears it.
            if (args != null && args.length > 0) {
                if ((o = args[0]) instanceof Integer) {
                    networkUnstable = ((Integer) o).intValue() >= 5;
                } else {
                    networkUnstable = false;
                }
            } else {
                networkUnstable = false;
            }
            this.l.h = networkUnstable;
        }
    }
}
