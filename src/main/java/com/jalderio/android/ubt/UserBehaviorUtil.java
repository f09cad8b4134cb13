package com.jalderio.android.ubt;

/**
 * Shared state of the tracking helpers, set up once by {@link UBT_Instance#createInstance}.
 */
public class UserBehaviorUtil {
    public static long sessionStartMillis;

    public static void init() {
        sessionStartMillis = System.currentTimeMillis();
    }
}
