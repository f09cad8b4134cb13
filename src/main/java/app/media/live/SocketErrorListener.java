/*
 * Handles a socket error event under the LiveEventListener lock and does nothing unless flag h is
 * set. It removes all listeners from the socket and wraps the first argument, when it is a
 * Throwable, in a SocketConnectionException. The exception then goes either to the pending connect
 * task i or to the registered EventListener.
 */
package app.media.live;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import io.privobex.android.sdk.media.LiveEventListener;
import io.privobex.android.sdk.media.MediaException;

public class SocketErrorListener implements Emitter.Listener {
    public final LiveEventListener l;
    public final Socket s;

    public SocketErrorListener(final LiveEventListener _this, final Socket socket) {
        this.l = _this;
        this.s = socket;
    }

    @Override
    public void call(Object... args) {
        synchronized (this.l.lock) {
            if (this.l.h) {
                this.s.off();
                // This value is true when i is null or its task has already completed, and false
                // only while a connect task is still pending.
                final boolean connectFailed = this.l.i == null || this.l.i.getTask().isComplete();
                final Object o;
                final MediaException.SocketConnectionException socketConnectionException;
                if (args != null && args.length > 0 && (o = args[0]) instanceof Throwable) {
                    socketConnectionException = new MediaException.SocketConnectionException((Throwable) o);
                } else {
                    socketConnectionException = new MediaException.SocketConnectionException();
                }

                if (connectFailed) {
                    // socket has connected. Broadcast the error
                    if (this.l.c != null) {
                        // a() runs and the error is posted only when an EventListener c exists.
                        // Otherwise the error is dropped after off(). Posting through e means
                        // ErrorDispatch reads c later, on that handler.
                        this.l.a();
                        this.l.e.post(new ErrorDispatch(this.l, socketConnectionException));
                    }
                } else {
                    // socket connect failed. Set error for connect task
                    this.l.a();
                    // The pending task fails with the exception and is then cleared, so a later
                    // error takes the other branch.
                    this.l.i.setException(socketConnectionException);
                    this.l.i = null;
                }
            }
        }
    }
}
