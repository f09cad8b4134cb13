/*
 * Runnable that fetches one stats report from the controller and gives that same report object to
 * each EventListener in the list.
 */
package app.streaming.tasks;

import io.privobex.android.sdk.streaming.StreamStatsReport;
import io.privobex.android.sdk.streaming.interfaces.EventListener;
import io.privobex.android.sdk.streaming.proguard.StreamController;

import java.util.Iterator;
import java.util.List;

/**
 * This runnable hands the current stream statistics report to all the listeners.
 **/
public class StreamStatsNotifier implements Runnable {
    public final StreamController streamer;
    public final List listeners;

    public StreamStatsNotifier(StreamController streamer, List listeners) {
        this.streamer = streamer;
        this.listeners = listeners;
    }

    @Override
    public void run() {
        // With no listeners, getStatsReport is never called. A null report ends the run with no
        // listener notified.
        if (!listeners.isEmpty()) {
            StreamStatsReport report = streamer.getStatsReport();
            if (report == null) return;
            Iterator iterator = listeners.iterator();
            while (iterator.hasNext()) {
                ((EventListener) iterator.next()).onStreamStatsReportUpdate(report);
            }
        }
    }
}
