package com.jalderio.android.httptask;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Keeps the calls in flight so that they can be cancelled together. A {@link Callback} registers
 * its call when built and removes it when the call ends.
 */
public class CallManager {

    /**
     * Told when a call starts loading and when it ends.
     */
    public interface OnHttpTaskLoadingCallback {
        void onLoadingChanged(boolean loading);
    }

    public final List<Call<?>> calls = new ArrayList<>();

    public synchronized void addCall(Call<?> call) {
        calls.add(call);
    }

    public synchronized void removeCall(Call<?> call) {
        calls.remove(call);
    }

    public synchronized void cancelAllCalls() {
        for (Call<?> call : new ArrayList<>(calls)) {
            call.cancel();
        }
        calls.clear();
    }

    /**
     * Base callback: subclasses call super first, so the call leaves its manager and the loading
     * callback hears the end. The manager and the loading callback may be null.
     */
    public static class Callback<T> implements retrofit2.Callback<T> {
        public final CallManager manager;
        public final OnHttpTaskLoadingCallback loadingCallback;

        public Callback(CallManager manager, Call<T> call, OnHttpTaskLoadingCallback loadingCallback) {
            this.manager = manager;
            this.loadingCallback = loadingCallback;
            if (manager != null && call != null) {
                manager.addCall(call);
            }
            if (loadingCallback != null) {
                loadingCallback.onLoadingChanged(true);
            }
        }

        public void finish(Call<T> call) {
            if (manager != null) {
                manager.removeCall(call);
            }
            if (loadingCallback != null) {
                loadingCallback.onLoadingChanged(false);
            }
        }

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            finish(call);
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            finish(call);
        }
    }
}
