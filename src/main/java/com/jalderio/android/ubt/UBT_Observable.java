package com.jalderio.android.ubt;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Vector;

/**
 * UserBehaviorTracking base observable class with <i>Observable</i> pattern.
 * to notify all registered {@link UBT_Observer}'s
 * to perform SessionBegin, SessionEnd, EventBegin and EventEnd
 */
public class UBT_Observable {
    public Vector<UBT_Observer> mObservers;
    /**
     * Held weakly so this object does not keep the context alive. Once it is collected, untracked
     * event calls are dropped silently and preProc passes null.
     */
    public WeakReference<Context> contextRef = null;

    /**
     * Constructor of UBT_Observable
     */
    public UBT_Observable() {
        mObservers = new Vector<>();
    }

    /**
     * Constructor of UBT_Observable with context, which is weak reference
     */
    public UBT_Observable(Context c) {
        this();
        if (c != null)
            contextRef = new WeakReference<>(c);
    }

    /**
     * Notify all the observers ( Trackers ) has an event begin to track.
     */
    public void eventBegin(UBT_Event evt, int flag) {
        // Needs UBT_Instance created first, even for a plain UBT_Observable. The tracked process
        // dispatches locally; any other process forwards to it.
        if (UBT_Instance.getInstance().isTrackedProcess()) {
            for (int i = 0; i < mObservers.size(); ++i) {
                mObservers.get(i).eventBegin(evt, flag);
            }
        } else {
            // contextRef stays null when constructed without a context, so forwarding from an
            // untracked process needs a non-null constructor context.
            Context c = contextRef.get();
            if (c != null) {
                UBTEventBroadcastReciever.broadcastEventToMainProcess(c, UBTEventBroadcastReciever.EventType.BeginEvent, evt);
            }
        }
    }

    /**
     * Notify all the observers ( Trackers ) has an event end to track.
     */
    public void eventEnd(UBT_Event evt, int flag) {
        if (UBT_Instance.getInstance().isTrackedProcess()) {
            for (int i = 0; i < mObservers.size(); ++i) {
                mObservers.get(i).eventEnd(evt, flag);
            }
        } else {
            Context c = contextRef.get();
            if (c != null) {
                UBTEventBroadcastReciever.broadcastEventToMainProcess(c, UBTEventBroadcastReciever.EventType.EndEvent, evt);
            }
        }
    }

    /**
     * Clears the observer list when this object is finalized.
     */
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        if(mObservers != null) {
            mObservers.clear();
            mObservers = null;
        }
    }

    /**
     * Notify all the observers (Trackers) to do their post processing.
     */
    public void postProc() {
        // postProc, preProc and userInfo always notify local observers and never forward, whatever
        // the process.
        for (int i = 0; i < mObservers.size(); ++i) {
            mObservers.get(i).postProc();
        }
    }

    /**
     * Notify all the observers (Trackers) to do specific preparation process before performing session begin/end, event begin/end
     */
    public void preProc() {
        Context ctx = null;
        ctx = contextRef.get();
        for (int i = 0; i < mObservers.size(); ++i) {
            mObservers.get(i).preProc(ctx);
        }
    }

    /**
     * To register an observer.
     */
    public void registerObserver(UBT_Observer observer) {
        // Duplicates are allowed, and an observer added twice is notified twice. Observers are
        // notified in registration order.
        mObservers.add(observer);
    }

    /**
     * To remove an observer.
     */
    public void removeObserver(UBT_Observer observer) {
        // Removes only the first occurrence of a duplicated observer.
        mObservers.remove(observer);
    }


    /**
     * Notify all the observers ( Trackers ) with a process path which has a session started.
     */
    public void sessionBegin(Context context, int flag) {
        if (UBT_Instance.getInstance().isTrackedProcess()) {
            for (int i = 0; i < mObservers.size(); ++i) {
                mObservers.get(i).sessionBegin(context, flag);
            }
        } else {
            // Session calls forward with the context passed in, not contextRef, so they work even
            // after the stored context is gone.
            if (context != null) {
                UBTEventBroadcastReciever.broadcastEventToMainProcess(context, UBTEventBroadcastReciever.EventType.StartSession, null);
            }
        }
    }

    /**
     * Notify all the observers ( Trackers ) with a process path which has a session ended.
     */
    public void sessionEnd(Context context, int flag) {
        if (UBT_Instance.getInstance().isTrackedProcess()) {
            for (int i = 0; i < mObservers.size(); ++i) {
                mObservers.get(i).sessionEnd(context, flag);
            }
        } else {
            if (context != null) {
                UBTEventBroadcastReciever.broadcastEventToMainProcess(context, UBTEventBroadcastReciever.EventType.EndSession, null);
            }
        }
    }

    /**
     * Notify all the observers ( Trackers ), to perform specific user information setup.
     */
    public void userInfo(UBT_UserInfo info) {
        for (int i = 0; i < mObservers.size(); ++i) {
            mObservers.get(i).userInfo(info);
        }
    }
}
