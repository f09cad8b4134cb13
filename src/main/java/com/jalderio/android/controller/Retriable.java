package com.jalderio.android.controller;

/**
 * One attempt of an operation that {@link RetryDelayController} runs again after a delay.
 */
public interface Retriable {
    void retry();
}
