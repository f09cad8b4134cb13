/*
 * Callbacks a tracker implements: the start and end of sessions and of events, each with an int
 * flag, two processing hooks, and the user's info.
 */
package com.jalderio.android.ubt;

import android.content.Context;

/**
 * A tracker that {@link UBT_Observable} notifies.
 */
public interface UBT_Observer {
    void sessionBegin(Context context, int flag);

    void sessionEnd(Context context, int flag);

    void eventBegin(UBT_Event evt, int flag);

    void eventEnd(UBT_Event evt, int flag);

    void preProc(Context context);

    void postProc();

    void userInfo(UBT_UserInfo info);
}
