/*
 * This Robolectric test creates the main-process UBT instance with one recording observer. It then
 * broadcasts a begin event, a session start and an event end that has no event. After draining the
 * main looper, it checks which observer calls arrived and in what order. The begin entry records
 * the event name and its stream parameter, so both are checked after passing through the
 * broadcast.
 */
package com.jalderio.android.ubt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UbtBroadcastTest {

    /**
     * The recorder logs only begin, end and the two session calls. The remaining observer hooks
     * are left empty and never appear in calls.
     */
    static class Recorder implements UBT_Observer {
        final List<String> calls = new ArrayList<>();

        public void sessionBegin(Context context, int flag) { calls.add("sessionBegin"); }
        public void sessionEnd(Context context, int flag) { calls.add("sessionEnd"); }
        public void eventBegin(UBT_Event evt, int flag) { calls.add("begin " + evt.name + " " + evt.params.getString("stream")); }
        public void eventEnd(UBT_Event evt, int flag) { calls.add("end " + evt.name); }
        public void preProc(Context context) { }
        public void postProc() { }
        public void userInfo(UBT_UserInfo info) { }
    }

    @Test
    public void broadcastEventsReachTheTrackedProcessObservers() {
        Application app = ApplicationProvider.getApplicationContext();
        Recorder recorder = new Recorder();
        ArrayList<UBT_Observer> observers = new ArrayList<>();
        observers.add(recorder);
        // The shared static instance is cleared first, so this test builds its own main-process
        // instance with the recorder.
        UBT_Instance.instance = null;
        UBT_Instance.createInstance(app, UBT_Instance.MAIN_PROCESS, observers);

        Bundle params = new Bundle();
        params.putString("stream", "live-1");
        UBTEventBroadcastReciever.broadcastEventToMainProcess(app, UBTEventBroadcastReciever.EventType.BeginEvent,
                new UBT_Event("watch_live", params));
        UBTEventBroadcastReciever.broadcastEventToMainProcess(app, UBTEventBroadcastReciever.EventType.StartSession, null);
        // an event end without its event is dropped
        UBTEventBroadcastReciever.broadcastEventToMainProcess(app, UBTEventBroadcastReciever.EventType.EndEvent, null);
        // The broadcasts are delivered on the main looper, so nothing reaches the recorder until
        // the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();

        // The list has exactly two entries, in broadcast order. The dropped end event leaves no
        // "end" entry.
        assertEquals(List.of("begin watch_live live-1", "sessionBegin"), recorder.calls);
    }
}
