package com.google.android.gms.internal.ads;

import android.util.Log;

/**
 * Stand-in for the Google Mobile Ads SDK's internal logger (ad services are not rebuilt here, and
 * that SDK is not on the class path): it writes the message and error to the log.
 */
public final class zzawo {
    private zzawo() {
    }

    public static void zzc(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
