/*
 * Holds the process-wide tracking singleton: createInstance builds it once with its observers and
 * initialises UserBehaviorUtil, and later calls are ignored even with different arguments. Whether
 * this process is the tracked one decides, in UBT_Observable, if calls reach the observers
 * directly or are broadcast.
 */
package com.jalderio.android.ubt;

import android.content.Context;
import android.util.Log;

import com.jalderio.android.utils.jaldeRioUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class UBT_Instance extends UBT_Observable {
    public static final String TAG = jaldeRioUtils.getLogTag(UBT_Instance.class.getSimpleName());
    public boolean trackedProcess;
    public static UBT_Instance instance = null;
    public final static boolean debugLogging = UbtLogger.DEBUG;

    public final static String MAIN_PROCESS = "com.jalderio.livehouse";

    public UBT_Instance(Context ctx, String packageName, ArrayList<UBT_Observer> observers) {
        super(ctx);
        configure(packageName, observers);
    }

    public static void createInstance(Context ctx, String packageName, ArrayList<UBT_Observer> observers) {
        if (instance == null) {
            instance = new UBT_Instance(ctx, packageName, observers);

            // initial utils
            UserBehaviorUtil.init();
        }
    }

    public static UBT_Instance getInstance() {
        return instance;
    }

    public final void configure(String packageName, ArrayList<UBT_Observer> observers) {
        // Only a package name exactly equal to MAIN_PROCESS marks the tracked process; packageName
        // and observers must be non-null since both are dereferenced, and observers register in
        // list order.
        trackedProcess = packageName.equals(MAIN_PROCESS);

        if (debugLogging) {
            Log.v(TAG, "ubt mIsTrackedProcess:" + trackedProcess);
        }

        Iterator<UBT_Observer> it = observers.iterator();

        while (it.hasNext()) {
            UBT_Observer observerObj = it.next();
            registerObserver(observerObj);
        }

    }

    public boolean isTrackedProcess() {
        return trackedProcess;
    }
}
