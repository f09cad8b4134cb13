/*
 * Logs a fixed debug message whenever a non-null Boolean arrives. It does not check whether the
 * value is true or false, and it ignores null.
 */
package com.privovio.community.forum.observer;

import androidx.lifecycle.Observer;

import com.orhanobut.logger.Logger;

public final class ManagerListObserver<T> implements Observer<T> {
    public static final ManagerListObserver instance = new ManagerListObserver<>();

    @Override
    public void onChanged(Object o) {
        Boolean isSuccess = (Boolean) o;
        if (isSuccess != null) {
            Logger.d("ManagerList has got.");
        }
    }
}
