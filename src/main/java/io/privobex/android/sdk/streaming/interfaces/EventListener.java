package io.privobex.android.sdk.streaming.interfaces;

import io.privobex.android.sdk.streaming.StreamStatsReport;

/**
 * Hears what happens to a stream that StreamManager pushes.
 */
public interface EventListener {
    /**
     * The stream stopped on an error; liveId is the live event that was streaming.
     */
    void onError(Exception e, String liveId);

    void onStreamStatsReportUpdate(StreamStatsReport report);
}
