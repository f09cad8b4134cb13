/*
 * Runnable that passes one exception to the listener's EventListener c. It reads c only when it
 * runs, so a listener cleared before then receives nothing.
 */
package app.media.live;

import io.privobex.android.sdk.media.LiveEventListener;

public class ErrorDispatch implements Runnable {

    public final LiveEventListener l;
    public final Exception e;

    public ErrorDispatch(final LiveEventListener l, final Exception e) {
        this.l = l;
        this.e = e;
    }


    @Override
    public void run() {
        final LiveEventListener.EventListener c = this.l.c;
        if (c != null) {
            c.onError(e);
        }
    }
}
