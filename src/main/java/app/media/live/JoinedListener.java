/*
 * On a socket event, emits "join" and then, under the LiveEventListener lock, sets state to 2,
 * completes and clears any pending connect task i, and resets flag h.
 */
package app.media.live;

import com.google.android.gms.tasks.TaskCompletionSource;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import io.privobex.android.sdk.media.LiveEventListener;

public class JoinedListener implements Emitter.Listener {
    public final LiveEventListener l;
    public final Socket s;

    public JoinedListener(final LiveEventListener _this, final Socket socket) {
        this.l = _this;
        this.s = socket;
    }

    @Override
    public void call(Object... args) {
        // The "join" emit happens before the lock is taken.
        this.s.emit("join");
        synchronized (this.l.lock) {
            this.l.state = 2;
            final TaskCompletionSource<Void> i = this.l.i;
            if (i != null) {
                // trySetResult does not throw on an already completed task. Clearing i afterwards
                // sends later socket errors down SocketErrorListener's already-connected branch.
                i.trySetResult(null);
                this.l.i = null;
            }
            this.l.h = false;
        }
    }
}
