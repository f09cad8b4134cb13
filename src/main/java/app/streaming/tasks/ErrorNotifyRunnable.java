/*
 * Runnable that delivers one error, with its exception and message, to each EventListener in the
 * given list, in list order.
 */
package app.streaming.tasks;

import io.privobex.android.sdk.streaming.interfaces.EventListener;
import io.privobex.android.sdk.streaming.proguard.StreamController;

import java.util.Iterator;
import java.util.List;

public class ErrorNotifyRunnable implements Runnable {

    public final List listeners;
    public final Exception exception;
    public final String message;

    public ErrorNotifyRunnable(StreamController streamer, List listeners, Exception exception, String message) {

        this.listeners = listeners;
        this.exception = exception;
        this.message = message;
    }

    @Override
    public void run() {
        // The list passed in is iterated directly. Every element must be an EventListener, or the
        // cast throws ClassCastException.
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            ((EventListener) iterator.next()).onError(exception, message);
        }
    }
}
