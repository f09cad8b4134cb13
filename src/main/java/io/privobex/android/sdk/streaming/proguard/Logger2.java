package io.privobex.android.sdk.streaming.proguard;

import android.util.Log;

public class Logger2 {
    public static final String TAG = "PrivobexStreaming";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
