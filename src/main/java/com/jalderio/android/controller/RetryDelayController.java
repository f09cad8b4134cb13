package com.jalderio.android.controller;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a {@link Retriable} now or after a delay on the main thread, counting the delayed retries.
 * The delay starts at {@link #BASE_DELAY_MS}; with exponential backoff it doubles on every retry
 * (1 s, 2 s, 4 s, ...). {@link #stop()} drops a pending retry and starts the count again.
 */
public class RetryDelayController {
    public static final long BASE_DELAY_MS = 1000L;

    public final Retriable retriable;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean exponentialBackoff;
    public int maxCount = Integer.MAX_VALUE;
    public int count;

    public final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            retriable.retry();
        }
    };

    public RetryDelayController(Retriable retriable) {
        this.retriable = retriable;
    }

    public void enableExponentialBackoff(boolean enabled) {
        exponentialBackoff = enabled;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * Whether another delayed retry is allowed.
     */
    public boolean canRetry() {
        return count < maxCount;
    }

    /**
     * Delay before the next retry, for the retries made so far.
     */
    public long nextDelayMs() {
        return exponentialBackoff ? BASE_DELAY_MS << Math.min(count, 16) : BASE_DELAY_MS;
    }

    /**
     * Runs the operation now; it does not count as a retry.
     */
    public void retryImmediately() {
        handler.removeCallbacks(retryRunnable);
        retriable.retry();
    }

    /**
     * Schedules the operation after the next delay and counts it.
     */
    public void retry() {
        handler.removeCallbacks(retryRunnable);
        long delay = nextDelayMs();
        count++;
        handler.postDelayed(retryRunnable, delay);
    }

    public void stop() {
        handler.removeCallbacks(retryRunnable);
        count = 0;
    }
}
