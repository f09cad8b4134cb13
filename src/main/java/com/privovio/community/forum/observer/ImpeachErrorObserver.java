/*
 * Logs each non-null impeach failure at debug level, with a fixed label joined to the Throwable by
 * TextHelper. A single shared instance is used, and nulls are ignored.
 */
package com.privovio.community.forum.observer;

import androidx.lifecycle.Observer;

import app.util.TextHelper;

import com.orhanobut.logger.Logger;

public final class ImpeachErrorObserver<T> implements Observer<T> {
    public static final ImpeachErrorObserver instance = new ImpeachErrorObserver<>();

    @Override
    public void onChanged(Object o) {
        Throwable throwable = (Throwable) o;
        if (throwable != null) {
            Logger.d(TextHelper.concatThrowable("impeachError: ", throwable));
        }
    }
}
