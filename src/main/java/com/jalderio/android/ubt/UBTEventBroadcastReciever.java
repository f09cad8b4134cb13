/*
 * Relays tracking calls between processes of one app via broadcasts. broadcastEventToMainProcess
 * turns an EventType into an intent carrying a boolean extra named after the call kind and, for
 * events, the parcelable UBT_Event. onReceive reads it back and calls the matching method on the
 * UBT_Instance singleton, which hands it to observers when the receiving process is the tracked
 * one. The receiving process must have created that singleton first.
 */
package com.jalderio.android.ubt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jalderio.android.utils.jaldeRioUtils;

/**
 * BroadcastReceiver for broadcasting user behavior tracking events from other process to single well-defined tracking process.
 * This is for a manner of convenience of user-defined event tracking. <br>
 * In order for all the UBT logs can be organized and managed in to a single process, we
 * perform event payload transmission even cross process (in Android).
 */
public class UBTEventBroadcastReciever extends BroadcastReceiver {
    public static final String TAG = jaldeRioUtils.getLogTag(UBTEventBroadcastReciever.class.getSimpleName());
    public static final boolean debugLogging = UbtLogger.DEBUG;

    static public final String ACTION_UBT_EVENT = "com.jalderio.livehouse.ubt.EVENT_BROADCAST";

    /**
     * Each name is used as an extra key whose value is true, marking which kind of call the intent
     * carries.
     */
    static public final String UBT_SESSION_BEGIN = "UBT_SESSION_BEGIN";
    static public final String UBT_SESSION_END = "UBT_SESSION_END";
    static public final String UBT_EVENT_BEGIN = "UBT_EVENT_BEGIN";
    static public final String UBT_EVENT_END = "UBT_EVENT_END";
    static public final String UBT_EVENT_OBJ = "UBT_EVENT_OBJ";

    public enum EventType{
        StartSession,
        EndSession,
        BeginEvent,
        EndEvent,
    };

    static public void broadcastEventToMainProcess(Context c, EventType t, UBT_Event evt) {
        if (c == null)
            return;
        String type = UBT_EVENT_BEGIN ;
        final Intent i = new Intent(ACTION_UBT_EVENT);
        switch (t) {
            case StartSession:
                type = UBT_SESSION_BEGIN;
                break;
            case EndSession:
                type = UBT_SESSION_END;
                break;
            case BeginEvent:
                type = UBT_EVENT_BEGIN;
                break;
            case EndEvent:
                type = UBT_EVENT_END;
                break;
            // Reached only by an EventType value without a case above; nothing is sent then.
            default:
                Log.wtf(TAG, "unknonw ubt event type:" + t);
                return ;
        }
        if (evt != null) {
            i.putExtra(UBT_EVENT_OBJ, evt);
        }
        i.putExtra(type, true);
        // Limiting the intent to this app's package keeps the broadcast among the app's own
        // receivers.
        i.setPackage(c.getPackageName());
        c.sendBroadcast(i);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (false == ACTION_UBT_EVENT.equals(action)) {
            return;
        }
        if (debugLogging) {
            Log.v(TAG, "onReceive(), Extra :" + (intent.getExtras() != null ? intent.getExtras() : "empty"));
        }
        UBT_Instance ubt_ins = UBT_Instance.getInstance();
        UBT_Event evt = intent.getParcelableExtra(UBT_EVENT_OBJ);
        // Flags are tested in the order event begin, event end, session begin, session end, and
        // the first true one wins; event kinds without a UBT_EVENT_OBJ extra are dropped, and flag
        // 0 is always passed.
        if (intent.getBooleanExtra(UBT_EVENT_BEGIN, false) == true) {
            if (evt != null)
                ubt_ins.eventBegin(evt, 0);
        } else if (intent.getBooleanExtra(UBT_EVENT_END, false) == true) {
            if (evt != null)
                ubt_ins.eventEnd(evt, 0);
        } else if (intent.getBooleanExtra(UBT_SESSION_BEGIN, false) == true) {
            ubt_ins.sessionBegin(context, 0);
        } else if (intent.getBooleanExtra(UBT_SESSION_END, false) == true) {
            ubt_ins.sessionEnd(context, 0);
        }
    }

}
