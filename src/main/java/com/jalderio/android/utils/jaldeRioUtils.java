/*
 * Helpers for building log tags and for finding the activity behind a view.
 */
package com.jalderio.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

public class jaldeRioUtils {
    public static final String LOG_PREFIX = "jalderio.";
    /**
     * Prepends LOG_PREFIX, so "net" gives "jalderio.net".
     */
    public static String getLogTag(String name) {
        return LOG_PREFIX + name;
    }

    /**
     * The activity that a view's context wraps, or null.
     */
    public static Activity getActivity(View view) {
        Context context = view.getContext();
        // Peels ContextWrapper layers through getBaseContext until an Activity turns up. If the
        // chain reaches a context that is not a wrapper, the result is null. The view itself must
        // not be null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
